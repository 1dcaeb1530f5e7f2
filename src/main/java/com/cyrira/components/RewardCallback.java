/*
 * When the activity reports completion, it hides the lock badge and saves and flushes the "Unlock"
 * flag for the effect. It then applies the effect and makes later taps apply it directly. Last, it
 * logs the reward.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.CompletionListener;

class RewardCallback implements CompletionListener {
    RewardCallback(LockedEffectClick locked) {
        lockedClick = locked;
    }

    final LockedEffectClick lockedClick;

    @Override
    public void onCompleted() {
        if (lockedClick.lockIcon != null) {
            lockedClick.lockIcon.setVisibility(View.GONE);
        }
        lockedClick.activity.getPreferences().putBoolean("Unlock" + lockedClick.fileName, true);
        lockedClick.activity.getPreferences().flush();

        lockedClick.binder.effectView.applyEffect(lockedClick.item);
        lockedClick.imageMain.setOnClickListener(new RewardClick(this));
        lockedClick.activity.logAnalyticsEvent("video_reward", "type", lockedClick.fileName);
    }
}
