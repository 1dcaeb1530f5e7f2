/*
 * Inflates and fills each thumbnail item for BackgroundAdapter: it sizes the image, loads a
 * preview from assets by filter name, and picks a click listener. Free filters, and locked ones
 * that were unlocked or have ads removed, get a FilterClickListener; the rest show a lock badge
 * and get an UnlockClickListener that starts the unlock flow.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

import filters.FilterTools;

import app.drawing.StringViewBinder;

class FilterItemBinder implements StringViewBinder {

	final AdvanceFilterView filterView;
	final LinearLayout.LayoutParams layoutParams;
	final boolean isAdsRemoved;
	final FilterTools.FilterList filters;

	FilterItemBinder(AdvanceFilterView filterView, LinearLayout.LayoutParams layoutParams, boolean isAdsRemoved, FilterTools.FilterList filters) {
		this.filterView = filterView;
		this.layoutParams = layoutParams;
		this.isAdsRemoved = isAdsRemoved;
		this.filters = filters;
	}

	@Override
	public View getView() {
		// Inflated with no parent, so the root's XML layout params are not applied; the image gets
		// explicit params in bindView.
		return ((LayoutInflater) filterView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_image_layout3, null);
	}

	@Override
	public void bindView(View view, String filterName) {
		CircleImageView imageView = view.findViewById(R.id.image_main);
		imageView.setLayoutParams(layoutParams);

		((TextView) view.findViewById(R.id.filter_text)).setText(filterName);
		// "None" uses the shared image-filter asset, others an asset named after the filter, e.g.
		// "Hue" maps to AdvanceFilter/Hue.jpg.
		String fileUrl = (filterName.equals("None")) ? "file:///android_asset/ImageFilter/Filter00.png" : "file:///android_asset/AdvanceFilter/" + filterName + ".jpg";
		// skipMemoryCache makes Glide load thumbnails again instead of keeping them in its memory
		// cache.
		Glide.with(filterView.getContext()).load(fileUrl).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(imageView);
		BaseActivity baseActivity = (BaseActivity) filterView.getContext();
		// Locked filters stay usable once ads are removed or the item was unlocked
		if (!AdvanceFilterView.lockedFilters.contains(filterName) || isAdsRemoved || baseActivity.getPreferences().getBoolean("Unlock" + filterName)) {
			// Both branches set the lock badge's visibility because item views can be bound again
			// with another name.
			view.findViewById(R.id.image_lock).setVisibility(View.GONE);
			imageView.setOnClickListener(new FilterClickListener(this, filterName));
			return;
		}
		ImageView lockImage = view.findViewById(R.id.image_lock);
		// Badge width is half the thumbnail's smaller side and height keeps a 160:116 ratio, e.g.
		// 154 px gives 77 by 106.
		lockImage.getLayoutParams().width = Math.min(layoutParams.width, layoutParams.height) / 2;
		lockImage.getLayoutParams().height = (lockImage.getLayoutParams().width * 160) / 116;
		view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new UnlockClickListener(this, baseActivity, lockImage, filterName, imageView));

	}
}
