/*
 * Hosts the colour tabs. showTabs stores the pager id and flags and builds three tab titles, or
 * four when images are enabled. setupTabs makes every page a DecorPickerFragment on a ViewPager
 * linked to the tagged strip. The flags and the DrawingListener are only stored here and exposed
 * through getters. The button tagged close clears the sticker selection and slides this view out.
 * showCloseButton wires the button tagged close2 to hide this view through MainActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.drawing.DrawingListener;

import app.collage.fragments.DecorPickerFragment;

public class SelectColorView extends LinearLayout {
    /**
     * Supplied by the caller in showTabs rather than taken from a counter.
     */
    private int viewPagerId;

    private DrawingListener handler;
    private boolean imageEnabled;
    private boolean pickerEnabled;

    public SelectColorView(Context context) {
        super(context);
        setupView(context);
    }

    public SelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupTabs(View parent, final String texts[], final Class<? extends Fragment> fragment, FragmentManager fragmentManager) {
        FragmentPagerItems pages = new FragmentPagerItems(getContext());

        // Only the titles differ; every page is the same fragment class.
        for (String text : texts)
            pages.add(FragmentPagerItem.of(text, fragment));

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, pages);

        final ViewPager viewPager = (ViewPager) parent.findViewWithTag("viewpager");
        // Pagers that share a fragment manager need distinct ids, since FragmentPagerAdapter tags
        // its pages by container id.
        viewPager.setId(viewPagerId);
        viewPager.setAdapter(adapter);

        final SmartTabLayout viewPagerTab = (SmartTabLayout) parent.findViewWithTag("viewpagertab");
        viewPagerTab.setClickable(true);
        // The adapter is set first, so the strip can read page titles from it.
        viewPagerTab.setViewPager(viewPager);


        //---- set Listener for close button
        final ImageButton imageButton = (ImageButton) findViewWithTag("close");
        if (imageButton!=null) {
            imageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a MainActivity; the selection is cleared and redrawn
                    // before the slide-out animation.
                    MainActivity activity = (MainActivity) getContext();
                    activity.getStickerView().clearSelection();
                    activity.getStickerView().invalidate();

                    UtilFunctions.animationOut(getContext(), SelectColorView.this, R.anim.slide_out_bottom);

                }
            });
        }


    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_text_layout, this);
    }

    public void showTabs(FragmentManager fragmentManager, int viewPagerId,
                         boolean showPicker, boolean showImage) {

        this.viewPagerId = viewPagerId;
        // pickerEnabled is only returned by getPickerEnabled; no tab here depends on it.
        this.pickerEnabled = showPicker;
        this.imageEnabled  = showImage;

        String texts[] = { "Solid", "Gradient", "Pattern" };
        // For example, showImage true yields four pages, with Image last.
        if (imageEnabled)
            texts = new String[] { "Solid", "Gradient", "Pattern", "Image" };

        setupTabs(SelectColorView.this, texts,
                DecorPickerFragment.class, fragmentManager);

    }

    public boolean getPickerEnabled() { return pickerEnabled; }

    public boolean getImageEnabled() { return imageEnabled; }

    public void showCloseButton() {
        // Unlike the close lookup, there is no null check here, so the layout must hold a view
        // tagged close2.
        ImageButton closeButton = (ImageButton) findViewWithTag("close2");
        closeButton.setVisibility(VISIBLE);
        // Passes this view's own id and false to the activity's showToolbar.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).showToolbar(getId(), false);
            }
        });
    }

    public DrawingListener getSelectColorHandler() {
        return handler;
    }
    public void setHandler(DrawingListener handler) {
        this.handler = handler;
    }
}
