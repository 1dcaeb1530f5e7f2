/*
 * Tap handler for a locked filter tile. It keeps the lock badge, filter name and round image that
 * a later reward needs. The tap asks the activity to offer the unlock_item prompt with a
 * FilterRewardCallback. Until that callback completes, the filter stays locked.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import de.hdodenhof.circleimageview.CircleImageView;

class FilterLockedClick implements View.OnClickListener {
    FilterLockedClick(PresetFilterItemBinder binder, BaseActivity activity, ImageView lockIcon, String name, CircleImageView imageView) {
        this.binder = binder;
        this.activity = activity;
        this.lockIcon = lockIcon;
        this.filterName = name;
        this.mainImage = imageView;
    }

    final PresetFilterItemBinder binder;
    final BaseActivity activity;
    final ImageView lockIcon;
    final String filterName;

    final CircleImageView mainImage;

    @Override
    public void onClick(View v) {
        activity.showStickerDownloadMore(binder.filterView.getResources().getString(R.string.unlock_item), null, new FilterRewardCallback(this));
    }
}
