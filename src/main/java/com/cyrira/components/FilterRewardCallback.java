/*
 * When the activity reports completion, it hides the lock badge and saves the "Unlock" flag for
 * the filter, flushing it so later binds see it. It then applies the filter without the random ad
 * trigger. Finally it makes further taps apply directly and logs the reward.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.CompletionListener;

class FilterRewardCallback implements CompletionListener {
    FilterRewardCallback(FilterLockedClick locked) {
        lockedClick = locked;
    }

    final FilterLockedClick lockedClick;

    @Override
    public void onCompleted() {
        if (lockedClick.lockIcon != null) {
            lockedClick.lockIcon.setVisibility(View.GONE);
        }
        lockedClick.activity.getPreferences().putBoolean("Unlock" + lockedClick.filterName, true);
        lockedClick.activity.getPreferences().flush();

        lockedClick.binder.filterView.applyFilter(lockedClick.filterName, false, lockedClick.binder.list);
        lockedClick.mainImage.setOnClickListener(new FilterRewardClick(this));
        lockedClick.activity.logAnalyticsEvent("video_reward", "type", lockedClick.filterName);
    }
}
