/*
 * Completion callback for the unlock prompt. It hides the lock icon and stores the "Unlock" flag
 * for the file name, so later binds show the cell unlocked. It then applies the layout without an
 * ad, swaps the thumbnail's listener for a PreviewClickListener, and logs a video_reward event.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.CompletionListener;

class UnlockCallbackImpl implements CompletionListener {
    final LockClickListener lockClick;

    UnlockCallbackImpl(LockClickListener lockClickListener) {
        lockClick = lockClickListener;
    }

    @Override
    public void onCompleted() {
        if (lockClick.lockView != null)
            lockClick.lockView.setVisibility(View.GONE);

        lockClick.binder.activity.getPreferences().putBoolean("Unlock" + lockClick.fileName, true);
        lockClick.binder.activity.getPreferences().flush();
        lockClick.binder.backgroundView.selectBackground(lockClick.path, false);
        lockClick.imageView.setOnClickListener(new PreviewClickListener(this));
        lockClick.binder.activity.logAnalyticsEvent("video_reward", "type", lockClick.fileName);

    }
}
