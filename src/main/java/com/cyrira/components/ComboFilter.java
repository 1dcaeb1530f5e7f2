/*
 * Holds a two-page IconTextSmartTab, "Filter" and "Advance", each page a FilterTabFragment, added
 * as this layout's child. selectFilter forwards an index to the FilterView inside those pages,
 * retrying once if it is not there yet. bindActions shows the close and apply buttons, each of
 * which slides this view out and reports to the ActionCallback. filterHandler is only stored and
 * returned here.
 */
package com.cyrira.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.collage.fragments.FilterTabFragment;
import app.drawing.ActionCallback;
import app.drawing.BitmapEditor;

import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;

public class ComboFilter extends LinearLayout {

    private BitmapEditor filterHandler;

    public ComboFilter(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Used when the caller supplies the FragmentManager and pager id; a negative id asks the tab
     * view for a random one.
     */
    public ComboFilter(Context context, FragmentManager fragmentManager, int viewPagerId) {
        super(context);
        addTab(context, fragmentManager, viewPagerId);
    }

    public ComboFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void addTab(Context context, FragmentManager fragmentManager, int viewPagerId) {
        IconTextSmartTab iconTextSmartTab = new IconTextSmartTab(context, R.layout.tab_text_layout);
        String[] titles = {"Filter", "Advance"};
        if (viewPagerId < 0) {
            // setupView passes -1, so views built from code or XML without an id always get a
            // random pager id.
            viewPagerId = iconTextSmartTab.getRandomViewPagerID();
        }
        // Null icons give text-only tabs.
        iconTextSmartTab.showTabsWithId(null, titles, FilterTabFragment.class, fragmentManager, viewPagerId);
        iconTextSmartTab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(iconTextSmartTab);
    }

    private void setupView(Context context) {
        // Requires the host context to be an AppCompatActivity.
        addTab(context, ((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
    }

    public void selectFilter(final int index) {
        // Looked up inside this view's own subtree, so the filter page must be attached under it.
        FilterView filterView = findViewById(R.id.comboFilterTabId);
        if (filterView != null) {
            filterView.applyFilterAt(index);
        } else {
            // The filter tab may not be created yet, so retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilterView filterView = findViewById(R.id.comboFilterTabId);
                    if (filterView != null) {
                        filterView.applyFilterAt(index);
                    }
                }
            }, 700);
        }
    }

    public void bindActions(ActionCallback actionCallback) {
        ImageButton closeButton = (ImageButton) findViewWithTag("close");
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slide-out animation starts before the callback runs, on both buttons.
                UtilFunctions.animationOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                actionCallback.onReject();
            }
        });
        ImageButton applyButton = (ImageButton) findViewWithTag("apply");
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilFunctions.animationOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                actionCallback.onAccept();
            }
        });
    }

    public BitmapEditor getFilterHandler() {
        return filterHandler;
    }

    public void setHandler(BitmapEditor handler) {
        filterHandler = handler;
    }

}
