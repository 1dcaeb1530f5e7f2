package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import app.drawing.CompletionListener;

/**
 * Runs once an unlock completes. It persists the unlock, applies the filter and rewires the
 * thumbnail.
 */
class UnlockCallback implements CompletionListener {
	final UnlockClickListener unlockClickListener;

	UnlockCallback(UnlockClickListener unlockClickListener2) {
		unlockClickListener = unlockClickListener2;
	}

	@Override
	public void onCompleted() {
		ImageView imageView = unlockClickListener.lockImage;
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
		// The key matches the one FilterItemBinder checks, so the filter stays unlocked when the
		// cell is bound again.
		unlockClickListener.activity.getPreferences().putBoolean("Unlock" + unlockClickListener.filterName, true);
		unlockClickListener.activity.getPreferences().flush();
		UnlockClickListener listener = unlockClickListener;
		FilterItemBinder binder = listener.binder;
		// false means the filter applied right after unlocking never triggers the random ad.
		binder.filterView.applyFilter(listener.filterName, false, binder.filters);
		// Later taps apply the filter directly instead of prompting again.
		unlockClickListener.imageView.setOnClickListener(new ReapplyClickListener(this));
		UnlockClickListener clickListener = unlockClickListener;
		clickListener.activity.logAnalyticsEvent("video_reward", "type", clickListener.filterName);
	}
}
