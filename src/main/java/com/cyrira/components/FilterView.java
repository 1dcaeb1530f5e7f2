/*
 * Filter panel that lists the preset filters from the filter_list_name string array. It applies
 * them to the bitmap supplied by a BitmapEditor. applyFilter turns a name into its position in the
 * list. Position 0 resets the editor; any other runs the GPUImage filter FilterFactory builds for
 * that position and saves the result under the name. applyFilterAt does the same from an index.
 * setHandler must be called before either runs.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import filters.FilterFactory;

import adapters.BackgroundAdapter;

import app.drawing.BitmapEditor;

public class FilterView extends LinearLayout {

    private GPUImage gpuFilter;
    private BitmapEditor handler;

    public FilterView(Context context) {
        super(context);
        setupView(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Names shown locked by PresetFilterItemBinder; the local list in setupFilters holds all
     * filter names.
     */
    static List<String> filterNames = Arrays.asList("Hudson", "Earlybird", "Monochrome", "Smoothtoon", "Brannan");

    private void setupFilters(View view) {
        // Square tiles one seventh of the screen width, e.g. 1080 / 7 = 154 px.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels / 7,
                getResources().getDisplayMetrics().widthPixels / 7);
        final List<String> filterNames = Arrays.asList(getResources().getStringArray(R.array.filter_list_name));
        boolean adsRemoved = ((BaseActivity) getContext()).isAdsRemoved();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter =  new BackgroundAdapter(filterNames, new PresetFilterItemBinder(this, params, adsRemoved, filterNames));

        recyclerView.setAdapter(adapter);
    }

    BackgroundAdapter adapter;

    final void applyFilter(String name, boolean extraClick, List filterNames) {
        int index = filterNames.indexOf(name);
        // The first name in the list stands for no filter, so the editor resets instead of
        // filtering.
        if (index == 0) {
            handler.reset();
        } else {
            Bitmap current = handler.getBitmap();
            // A page with no sticker of its kind selected has nothing to filter.
            if (current == null) return;
            // One GPUImage is reused, so its filter is set again before every render.
            gpuFilter.setFilter(FilterFactory.createFilter(getContext(), index));
            Bitmap bitmap = gpuFilter.getBitmapWithFilterApplied(current);
            handler.saveBitmap(bitmap, name);

            Random rand = new Random();
            int n = rand.nextInt(100);
            // extraClick is false when applying after a reward, so only direct taps can reach
            // onAdWaitTrigger.
            if (n == 2 && extraClick) {
                BaseActivity activity = (BaseActivity) getContext();
                activity.onAdWaitTrigger(Boolean.FALSE);
            }
        }
    }

    private void setupView(Context context) {
        // Created before the layout is inflated, so gpuFilter exists before any tile can be
        // tapped.
        gpuFilter = new GPUImage(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filter_view, this);
        setupFilters(view);
    }

    public void setHandler(BitmapEditor bitmapEditor) {
        handler = bitmapEditor;
    }

    public void applyFilterAt(int index) {
        Bitmap bitmap = handler.getBitmap();
        if (bitmap == null) return;
        gpuFilter.setFilter(FilterFactory.createFilter(getContext(), index));
        Bitmap newBitmap = gpuFilter.getBitmapWithFilterApplied(bitmap);

        // Uses the same array as the tile list, so index and saved name match what applyFilter
        // would use.
        String[] values = getResources().getStringArray(R.array.filter_list_name);
        handler.saveBitmap(newBitmap, values[index]);
    }
}
