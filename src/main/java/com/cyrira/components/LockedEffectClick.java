/*
 * Tap handler for a locked effect thumbnail. It keeps the lock badge, file name, item and image
 * that a later reward needs. The tap asks the activity to show the unlock_item prompt with a
 * RewardCallback. Until that callback completes, the effect stays locked and is not applied.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import app.drawing.AssetListLoader;

class LockedEffectClick implements View.OnClickListener {
    LockedEffectClick(EffectItemBinder binder, BaseActivity activity, ImageView lockIcon, String name, AssetListLoader item, ImageView imageView) {
        this.binder = binder;
        this.activity = activity;
        this.lockIcon = lockIcon;
        this.fileName = name;
        this.item = item;
        this.imageMain = imageView;
    }

    final EffectItemBinder binder;
    final BaseActivity activity;
    final ImageView lockIcon;
    final String fileName;
    final AssetListLoader item;
    final ImageView imageMain;

    @Override
    public void onClick(View v) {
        activity.showStickerDownloadMore(binder.effectView.getResources().getString(R.string.unlock_item), null, new RewardCallback(this));
    }
}
