/*
 * Inflates tab_layout into this view and links a ViewPager of four pages to a SmartTabLayout
 * strip. Every page is a StickerGridFragment with the same placeholder title, while the strip
 * draws each tab from custom_tab_icon_and_text, taking the icon and text at the same position in
 * the parallel icons and titles arrays.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.bumptech.glide.request.RequestOptions;

import app.collage.fragments.StickerGridFragment;

public class UserStickerActionBarView extends LinearLayout {

    public UserStickerActionBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupTabs(View mainView)
    {
        // Icons and titles are matched by position, so both arrays must keep the same length and
        // order; a position beyond titles would throw.
        final Object[] icons={R.drawable.format,R.drawable.ic_shape,
                R.drawable.stroke, R.drawable.ic_photo_advance_filter};
        final String[] titles={
                getContext().getString(R.string.text_toolbar_format), getContext().getString(R.string.shape),
                getContext().getString(R.string.text_toolbar_stroke),getContext().getString(R.string.Filter)
        };
        FragmentPagerItems pages=new FragmentPagerItems(getContext());
        // Only the number of icons matters here: every page gets the same fragment class and
        // title, and the custom tab views below supply what the user sees.
        for(Object icon:icons) {
            pages.add(FragmentPagerItem.of(getContext().getString(R.string.demo_tab_no_title), StickerGridFragment.class));
        }

        // The cast requires the view to live in an AppCompatActivity, whose support fragment
        // manager backs the pages; any other context throws ClassCastException.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(((AppCompatActivity)getContext()).getSupportFragmentManager(), pages);
        // Pager and strip are found by tag, so the layout must tag them "viewpager" and
        // "viewpagertab".
        ViewPager viewPager=(ViewPager)mainView.findViewWithTag("viewpager");
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout)mainView.findViewWithTag("viewpagertab");
        viewPagerTab.setClickable(false);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider(){
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_tab_icon_and_text, container, false);
                ImageView iconImage = (ImageView) view.findViewById(R.id.custom_tab_icon);

                Glide.with(getContext()).load(icons[position]).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(iconImage);
                TextView textView=(TextView)view.findViewById(R.id.custom_tab_text);
                textView.setText(titles[position]);
                return view;
            }
        });

        // Attaching the pager fills the strip with one tab per page, built by the provider set
        // above.
        viewPagerTab.setViewPager(viewPager);
    }

    private void setupView(Context context)
    {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView=inflater.inflate(R.layout.tab_layout, this);
        setupTabs(mainView);
    }

}
