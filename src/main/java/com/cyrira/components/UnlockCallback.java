/*
 * Runs when the unlock flow reports completion: it hides the lock badge, stores the "Unlock" plus
 * name flag that FilterItemBinder checks, applies the filter once with extraClick false, swaps the
 * thumbnail's listener to ReapplyClickListener, and logs a reward event.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.CompletionListener;

class UnlockCallback implements CompletionListener {
	final UnlockClickListener unlockClickListener;

	UnlockCallback(UnlockClickListener unlockClickListener) {
		this.unlockClickListener = unlockClickListener;
	}

	@Override
	public void onCompleted() {
		if (unlockClickListener.lockImage != null) {
			unlockClickListener.lockImage.setVisibility(View.GONE);
		}
		unlockClickListener.activity.getPreferences().putBoolean("Unlock" + unlockClickListener.filterName, true);
		unlockClickListener.activity.getPreferences().flush();
		unlockClickListener.binder.filterView.applyFilter(unlockClickListener.filterName, false, unlockClickListener.binder.filters);
		unlockClickListener.imageView.setOnClickListener(new ReapplyClickListener(this));
		unlockClickListener.activity.logAnalyticsEvent("video_reward", "type", unlockClickListener.filterName);
	}
}
