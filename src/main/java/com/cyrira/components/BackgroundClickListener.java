/*
 * Click handler for an unlocked background thumbnail; it passes its asset path to the grid view's
 * selectBackground with the ad flag set to true.
 */
package com.cyrira.components;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
    final BackgroundItemBinder binder;
    final String path;

    BackgroundClickListener(BackgroundItemBinder binder, String path) {
        this.binder = binder;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        binder.backgroundView.selectBackground(path, true);

    }
}
