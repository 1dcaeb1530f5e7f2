/*
 * Builds each filter tile for the filter adapter: a round thumbnail, the filter name under it, and
 * a lock badge for locked filters. A filter is locked when its name is in FilterView.filterNames,
 * ads are not removed and no "Unlock" plus name preference is set. Locked tiles route taps to
 * FilterLockedClick, others to FilterClick. The list field is the full name list, passed to
 * applyFilter so that names resolve to the indices FilterView uses.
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

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import app.drawing.StringViewBinder;

class PresetFilterItemBinder implements StringViewBinder {
    PresetFilterItemBinder(FilterView filterView, LinearLayout.LayoutParams params, boolean b, List list) {
        this.filterView = filterView;
        this.params = params;
        adsRemoved = b;
        this.list = list;
    }

    final FilterView filterView;
    final LinearLayout.LayoutParams params;
    final boolean adsRemoved;
    final List list;

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater)filterView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.lock_image_layout3, null);
    }

    @Override
    public void bindView(final View layout, final String item) {
        CircleImageView imageView = layout.findViewById(R.id.image_main);
        // The size params go on the image rather than the whole tile, so the name label sits
        // outside the square.
        imageView.setLayoutParams(params);

        TextView textView = layout.findViewById(R.id.filter_text);
        textView.setText(item);

        // For example, "Hudson" loads ImageFilter/Hudson.jpg; "Normal" uses the same Filter00.png
        // as the no-effect entry in EffectView.
        String url = "file:///android_asset/ImageFilter/" + item + ".jpg";
        if (item.equals("Normal")) {
            url = "file:///android_asset/ImageFilter/Filter00.png";
        }
        Glide.with(filterView.getContext())
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.loading_spinner)
                )
                .into(imageView);

        BaseActivity activity = (BaseActivity) filterView.getContext();
        if (FilterView.filterNames.contains(item) && !adsRemoved && !activity.getPreferences().getBoolean("Unlock" + item)) {
            final ImageView lockIcon = layout.findViewById(R.id.image_lock);
            // For a 154 px tile the badge is 77 wide and 160 * 77 / 116 = 106 high.
            lockIcon.getLayoutParams().width = Math.min(params.width, params.height) / 2;
            lockIcon.getLayoutParams().height = 160 * lockIcon.getLayoutParams().width / 116;

            layout.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new FilterLockedClick(this
                    , activity, lockIcon, item, imageView));
        } else {
            // Both branches set visibility and listener because a recycled tile may still carry
            // the lock of an earlier filter.
            layout.findViewById(R.id.image_lock).setVisibility(View.GONE);
            imageView.setOnClickListener(new FilterClick(this, item));
        }
    }
}
