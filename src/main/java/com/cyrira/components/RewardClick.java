package com.cyrira.components;

import android.view.View;

/**
 * Listener installed after a reward: each tap applies the now unlocked effect again.
 */
class RewardClick implements View.OnClickListener {
    RewardClick(RewardCallback callback) {
        rewardCallback = callback;
    }

    final RewardCallback rewardCallback;

    @Override
    public void onClick(View v) {
        rewardCallback.lockedClick.binder.effectView.applyEffect(rewardCallback.lockedClick.item);
    }
}
