/*
 * Inflates and fills each effect thumbnail for the effect list adapter. bindView loads the
 * thumbnail with Glide and then picks the tap behaviour. The item is locked when
 * EffectView.isLocked matches it, ads are not removed and no "Unlock" flag is saved for its file
 * name. A locked item shows a sized lock badge and routes taps to LockedEffectClick; every other
 * item hides the badge and applies directly through EffectClick.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.FileUtil;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.AssetListLoader;
import app.drawing.ViewAnchorListener;

class EffectItemBinder implements ViewAnchorListener {
    EffectItemBinder(EffectView effectView, LinearLayout.LayoutParams params, boolean b) {
        this.effectView = effectView;
        this.params = params;
        // Captured once, so a later change to the ads state shows only after a new binder is
        // built.
        adsRemoved = b;
    }

    final EffectView effectView;
    final LinearLayout.LayoutParams params;
    final boolean adsRemoved;

    @Override
    public View getView() {
        // Inflated with no parent; the shared size params are applied in bindView.
        return ((LayoutInflater)effectView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.lock_image_layout2, null);
    }

    @Override
    public void bindView(final View layout, final AssetListLoader item) {
        layout.setLayoutParams(params);
        final ImageView imageView = layout.findViewById(R.id.image_main);

        Glide.with(effectView.getContext())
                .load(item.thumbnailUri)
                .apply(new RequestOptions()
                        .fitCenter()
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.loading_spinner)
                )
                .into(imageView);

        BaseActivity activity = (BaseActivity) effectView.getContext();
        final String name = FileUtil.getFileName(item.thumbnailUri);
        // The key is "Unlock" plus the thumbnail's file name, the same key RewardCallback writes
        // after a reward.
        if (effectView.isLocked(item.thumbnailUri) && !adsRemoved && !activity.getPreferences().getBoolean("Unlock" + name)) {
            final ImageView imageLock = layout.findViewById(R.id.image_lock);
            // The badge is half the tile's shorter side and keeps a 116:160 shape; for a 205x171
            // tile the width is 85 and the height 160 * 85 / 116 = 117.
            imageLock.getLayoutParams().width = Math.min(params.width, params.height) / 2;
            imageLock.getLayoutParams().height = 160 * imageLock.getLayoutParams().width / 116;

            layout.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new LockedEffectClick(this, activity, imageLock, name, item, imageView));
        } else {
            // Both branches set visibility and listener because a recycled row may still carry the
            // lock state of an earlier item.
            layout.findViewById(R.id.image_lock).setVisibility(View.GONE);
            imageView.setOnClickListener(new EffectClick(this, item));
        }
    }
}
