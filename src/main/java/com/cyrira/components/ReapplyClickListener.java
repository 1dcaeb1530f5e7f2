/*
 * After an unlock, handles later taps on the thumbnail by applying the same filter through the
 * unlock listener's binder with extraClick true.
 */
package com.cyrira.components;

import android.view.View;

class ReapplyClickListener implements View.OnClickListener {
	final UnlockCallback callback;

	ReapplyClickListener(UnlockCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		UnlockClickListener listener = callback.unlockClickListener;
		FilterItemBinder binder = listener.binder;
		binder.filterView.applyFilter(listener.filterName, true, binder.filters);
	}
}
