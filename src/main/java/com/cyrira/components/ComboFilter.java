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

/**
 * Hosts a two-tab pager, "Filter" and "Advance", built from FilterTabFragment pages.
 */
public class ComboFilter extends LinearLayout {

    private BitmapEditor filterHandler;

    public ComboFilter(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Uses the given fragment manager and pager id. A negative id gets a random one, as setupView
     * does with -1.
     */
    public ComboFilter(Context context, FragmentManager fragmentManager, int i) {
        super(context);
        addTab(context, fragmentManager, i);
    }

    public ComboFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void addTab(Context context, FragmentManager fragmentManager, int i) {
        IconTextSmartTab iconTextSmartTab = new IconTextSmartTab(context, R.layout.tab_text_layout);
        String[] strArr = {"Filter", "Advance"};
        if (i < 0) {
            i = iconTextSmartTab.getRandomViewPagerID();
        }
        iconTextSmartTab.showTabsWithId((Object[]) null, strArr, FilterTabFragment.class, fragmentManager, i);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        iconTextSmartTab.setLayoutParams(new LayoutParams(-1, -2));
        addView(iconTextSmartTab);
    }

    private void setupView(Context context) {
        addTab(context, ((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
    }

    public void selectFilter(final int i) {
        FilterView filterView = findViewById(R.id.comboFilterTabId);
        // There is one retry after 700 ms. If the tab still does not exist then, the selection is
        // dropped silently.
        if (filterView != null) {
            filterView.applyFilterAt(i);
        } else {
            // The filter tab may not be created yet, so retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilterView filterView = findViewById(R.id.comboFilterTabId);
                    if (filterView != null) {
                        filterView.applyFilterAt(i);
                    }
                }
            }, 700);
        }
    }

    /**
     * Both buttons slide this view out before the callback runs.
     */
    public void bindActions(ActionCallback actionCallback) {
        ImageButton imageButton = (ImageButton) findViewWithTag("close");
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilFunctions.animationOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                actionCallback.onReject();
            }
        });
        ImageButton imageButton2 = (ImageButton) findViewWithTag("apply");
        imageButton2.setVisibility(View.VISIBLE);
        imageButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilFunctions.animationOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                actionCallback.onAccept();
            }
        });
    }

    /**
     * The handler is only stored here. Nothing in this class uses it.
     */
    public BitmapEditor getFilterHandler() {
        return filterHandler;
    }

    public void setHandler(BitmapEditor handler) {
        filterHandler = handler;
    }

}
