/*
 * Shows a row of filter thumbnails and an intensity seek bar, and renders the chosen filter onto
 * the bitmap that the BitmapEditor handler supplies. Picking a name in applyFilter takes the
 * handler's bitmap into previewBitmap, runs it through GPUImage with a new filter, and saves the
 * result back under that name. The seek bar and the remove button reuse the filter and image left
 * in gpuImage and previewBitmap by the last pick. setHandler must be called before any thumbnail,
 * seek bar or button is used, because handler is used without a null check.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import adapters.BackgroundAdapter;

import app.drawing.BitmapEditor;

import filters.FilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class AdvanceFilterView extends LinearLayout {

    /**
     * Names whose thumbnails FilterItemBinder shows with a lock unless ads are removed or the name
     * was unlocked; the list from Arrays.asList is fixed in size.
     */
    static List<String> lockedFilters = Arrays.asList(new String[]{"Hue", "Sketch", "Saturation"});

    /**
     * Unfiltered bitmap taken from the handler at the last pick; it is null before any pick and
     * after choosing NONE, which makes the remove button do nothing.
     */
    private Bitmap previewBitmap;

    /**
     * Wraps the filter of the last pick and stays null until the first non-NONE pick, hence the
     * null check in the seek bar listener.
     */
    private FilterTools.FilterAdjuster filterAdjuster;

    /**
     * Shared renderer whose filter and image are set in applyFilter and reused on seek bar release
     * and by the remove button.
     */
    private GPUImage gpuImage;

    private BitmapEditor handler;

    public AdvanceFilterView(Context context) {
        super(context);
        setupView(context);
    }

    public AdvanceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void initControls(View view) {
        // Square thumbnails one seventh of the screen width wide, e.g. a 1080 px wide screen gives
        // 154 by 154.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 7, getResources().getDisplayMetrics().widthPixels / 7);
        FilterTools.FilterList filters = FilterTools.getFilterList();
        // Requires the host context to be a BaseActivity; the ad state is read once here and kept
        // in the binder, so it is not re-read until the view is built again.
        boolean isAdsRemoved = ((BaseActivity) getContext()).isAdsRemoved();
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new BackgroundAdapter(filters.names, new FilterItemBinder(this, layoutParams, isAdsRemoved, filters)));
        ((SeekBarCompat) view.findViewWithTag("seekbar")).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rendering happens only on release, not in onProgressChanged, so a drag costs one
                // full render.
                int progress = seekBar.getProgress();
                if (AdvanceFilterView.this.filterAdjuster != null) {
                    // Adjusting changes the filter already set on gpuImage, so the render below
                    // picks up the new progress; the result is saved with a null name, unlike a
                    // pick.
                    AdvanceFilterView.this.filterAdjuster.adjust(progress);
                }
                Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
                handler.saveBitmap(bitmap, null);
                System.gc();

            }
        });
        findViewWithTag("removeFilter").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the unfiltered bitmap back in both the renderer and the handler; the filter
                // stays set on gpuImage, so a later seek bar release applies it again.
                if (previewBitmap != null) {
                    gpuImage.setImage(previewBitmap);
                    handler.saveBitmap(previewBitmap, null);
                    return;
                }

            }
        });
    }

    /**
     * When extraClick is true, a random ad may show, with about a 1 in 100 chance per call.
     */
    final void applyFilter(String filterName, boolean extraClick, FilterTools.FilterList filters) {
        FilterTools.FilterType selected = filters.getFilterType(filterName);

        // Choosing NONE resets the handler and forgets previewBitmap so the remove button has
        // nothing to restore.
        if (selected == FilterTools.FilterType.NONE) {
            handler.reset();
            previewBitmap = null;
            // View.INVISIBLE keeps the layout space.
            findViewById(R.id.group_seek_bar_filter).setVisibility(View.INVISIBLE);
            return;
        }
        findViewById(R.id.group_seek_bar_filter).setVisibility(View.VISIBLE);
        // A new filter and adjuster are built on every pick; the seek bar's current position is
        // not applied to them here.
        GPUImageFilter filter = FilterTools.createFilterForType(getContext(), selected);
        filterAdjuster = new FilterTools.FilterAdjuster(filter);
        // Both seek bar views are hidden when the adjuster reports the filter has nothing to
        // adjust.
        findViewWithTag("seekbar").setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.INVISIBLE);
        findViewWithTag("seek_bar_setting").setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.INVISIBLE);
        previewBitmap = handler.getBitmap();
        // A page with no sticker of its kind selected has nothing to filter.
        if (previewBitmap == null) return;
        gpuImage.setFilter(filter);
        gpuImage.setImage(previewBitmap);
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        // Saved under filterName, whereas seek bar and remove saves pass null.
        handler.saveBitmap(bitmap, filterName);
        // UnlockCallback passes extraClick false, so applying a filter right after an unlock never
        // triggers the ad.
        if (new Random().nextInt(100) == 2 && extraClick) {
            ((BaseActivity) getContext()).onAdWaitTrigger(false);
        }
    }

    private void setupView(Context context) {
		gpuImage = new GPUImage(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_advance_tool_bar, this);
        initControls(view);
    }

    public void setHandler(BitmapEditor bitmapEditor) {
        handler = bitmapEditor;
    }

}
