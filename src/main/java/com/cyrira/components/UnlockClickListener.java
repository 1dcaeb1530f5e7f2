/*
 * Holds what the unlock flow needs for one locked thumbnail and, on tap, asks BaseActivity to show
 * the unlock prompt with an UnlockCallback that completes it; UnlockCallback and
 * ReapplyClickListener read these fields later.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import de.hdodenhof.circleimageview.CircleImageView;

class UnlockClickListener implements View.OnClickListener {
	final FilterItemBinder binder;
	final BaseActivity activity;
	final ImageView lockImage;
	final String filterName;
	final CircleImageView imageView;

	UnlockClickListener(FilterItemBinder binder, BaseActivity activity, ImageView lockImage, String filterName, CircleImageView imageView) {
		this.binder = binder;
		this.activity = activity;
		this.lockImage = lockImage;
		this.filterName = filterName;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View view) {
		activity.showStickerDownloadMore(binder.filterView.getResources().getString(R.string.unlock_item), null, new UnlockCallback(this));
	}
}
