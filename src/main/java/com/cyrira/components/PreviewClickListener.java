/*
 * Click handler put on a thumbnail after it is unlocked; it selects that layout's path with the ad
 * flag true, like an ordinary click.
 */
package com.cyrira.components;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final UnlockCallbackImpl unlockCallback;

    PreviewClickListener(UnlockCallbackImpl unlockCallbackImpl) {
        unlockCallback = unlockCallbackImpl;
    }

    @Override
    public void onClick(View view) {
        unlockCallback.lockClick.binder.backgroundView.selectBackground(unlockCallback.lockClick.path, true);
    }
}
