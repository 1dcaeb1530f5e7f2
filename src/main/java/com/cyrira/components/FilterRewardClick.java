/*
 * Listener installed after a reward: each tap reapplies the unlocked filter with extraClick true,
 * like FilterClick.
 */
package com.cyrira.components;

import android.view.View;

class FilterRewardClick implements View.OnClickListener {
    FilterRewardClick(FilterRewardCallback callback) {
        rewardCallback = callback;
    }

    final FilterRewardCallback rewardCallback;

    @Override
    public void onClick(View v) {
        rewardCallback.lockedClick.binder.filterView
                .applyFilter(rewardCallback.lockedClick.filterName, true, rewardCallback.lockedClick.binder.list);
    }
}
