package com.cyrira.components;

import android.view.View;

/**
 * Applies its filter name through the binder's AdvanceFilterView when a free or unlocked thumbnail
 * is tapped, with extraClick true so the random ad chance applies.
 */
class FilterClickListener implements View.OnClickListener {
	final FilterItemBinder binder;
	final String filterName;

	FilterClickListener(FilterItemBinder binder, String filterName) {
		this.binder = binder;
		this.filterName = filterName;
	}

	@Override
	public void onClick(View view) {
		binder.filterView.applyFilter(filterName, true, binder.filters);
	}
}
