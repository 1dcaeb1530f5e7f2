package com.cyrira.components;

import android.view.View;

/**
 * Tap handler for an unlocked filter. Passing true allows the random ad.
 */
class FilterClickListener implements View.OnClickListener {
	final FilterItemBinder binder;
	final String filterName;

	FilterClickListener(FilterItemBinder binder, String str) {
		this.binder = binder;
		filterName = str;
	}

	@Override
	public void onClick(View view) {
		FilterItemBinder itemBinder = binder;
		itemBinder.filterView.applyFilter(filterName, true, itemBinder.filters);
	}
}
