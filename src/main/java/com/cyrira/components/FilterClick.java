/*
 * Tap handler for an unlocked filter tile: it applies the filter by name with extraClick true, so
 * the random ad trigger in applyFilter may run.
 */
package com.cyrira.components;

import android.view.View;

class FilterClick implements View.OnClickListener {
    FilterClick(PresetFilterItemBinder binder, String filterName) {
        this.binder = binder;
        this.filterName = filterName;
    }

    final PresetFilterItemBinder binder;
    final String filterName;

    @Override
    public void onClick(View v) {
        binder.filterView.applyFilter(filterName, true, binder.list);
    }
}
