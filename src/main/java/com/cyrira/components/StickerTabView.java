/*
 * Shows sticker folders as a tab strip over a pager, with one StickerGridFragment page per folder,
 * loading either all folders or those of one category. While it builds the pages, it marks a
 * folder locked when the larger of its stored count and its own number is 0, unless the activity
 * reports ads removed or the full version. TabClickListener shares that locked array to start the
 * unlock flow, and passes it on to UnlockListener, which clears the flag and calls refreshTab. The
 * Context must be a BaseActivity that is also an AppCompatActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.UtilFunctions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.drawing.StickerFolder;

import app.collage.fragments.StickerGridFragment;

public class StickerTabView extends LinearLayout {
    /**
     * Package-visible because TabClickListener and UnlockListener read stickers directly.
     */
    ViewPager viewPager;
    ArrayList<StickerFolder> stickers;
    private boolean showTitles = true;
    private String category = null;

    public StickerTabView(Context context) {
        super(context);
        setupView(context);
    }

    public StickerTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        showTitles = true;
        category = null;
        setupView(context);
    }

    public StickerTabView(Context context, final boolean showTitles, final String category) {
        super(context);
        // Both fields are set before setupView, because initTabs reads category and the tab
        // provider reads showTitles.
        this.showTitles = showTitles;
        this.category = category;
        setupView(context);

    }

    private void initTabs(final View view) {
        if (category == null)
            stickers = StickerFolder.loadFolders(getContext());
        else
            stickers = StickerFolder.loadFolders(getContext(), category);

        PagerAdapter adapter;
        final AndroidPreferences preferences = ((BaseActivity) getContext()).getPreferences();
        boolean unlockedAll = false;
        // Removing ads or owning the full version unlocks every folder and skips the per-folder
        // check.
        if (((BaseActivity) getContext()).isAdsRemoved() || ((BaseActivity) getContext()).isFullVersion())
            unlockedAll = true;
        {

            FragmentPagerItems pages = new FragmentPagerItems(getContext());
            // Indexed like stickers and the pager pages. TabClickListener reads it and
            // UnlockListener clears entries in it.
            final boolean[] locked = new boolean[stickers.size()];

            for (int i = 0; i < stickers.size(); ++i) {
                pages.add(FragmentPagerItem.of(getContext().getString(
                        R.string.demo_tab_no_title), StickerGridFragment.class));
                StickerFolder folder = stickers.get(i);

                // Stored count for this folder. For example, stored 0 with number 0 locks the
                // folder, while stored 25 after an unlock frees it.
                int available = preferences.getInteger("Sticker" + folder.folder);

                available = Math.max(available, folder.number);
                if (unlockedAll) {
                    locked[i] = false;
                    continue;
                }
                locked[i] = available == 0;
            }

            adapter = new FragmentPagerItemAdapter(
                    ((AppCompatActivity) getContext()).getSupportFragmentManager(), pages);
            viewPager = (ViewPager) view.findViewWithTag("viewpager");
            // Each instance takes a new id from a shared counter, because fragment pager adapters
            // name their fragments by container id and two pagers with one id would clash.
            viewPager.setId(IconTextSmartTab.nextViewPagerId++);

            // The pager is tall enough for two rows of quarter-width icons, e.g. 1080 px wide
            // gives 262 px icons and a 544 px pager.
            int iconWidth = (getResources().getDisplayMetrics().widthPixels - 30) / 4;
            viewPager.getLayoutParams().height = iconWidth * 2 + 20;

            viewPager.setAdapter(adapter);
            viewPager.setTag(stickers);
            SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewWithTag("viewpagertab");
            viewPagerTab.setClickable(true);
            viewPagerTab.setOnTabClickListener(new TabClickListener(this, locked, preferences, viewPagerTab));

            final boolean finalUnlockedAll = unlockedAll;
            viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tab;
                    if (showTitles)
                        tab = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    else
                        tab = inflater.inflate(R.layout.custom_tab_icon1, container, false);
                    ImageView icon = (ImageView) tab.findViewById(R.id.custom_tab_icon);

                    Glide.with(getContext()).load(stickers.get(position).icon).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(icon);
                    if (showTitles)
                        ((TextView) tab.findViewById(R.id.custom_tab_text)).setText(stickers.get(position).folder);

                    // Repeats the lock test from the page loop for this tab, so the lock badge
                    // matches locked[position].
                    int available = preferences.getInteger("Sticker" + stickers.get(position).folder);
                    available = Math.max(available, stickers.get(position).number);

                    if (available == 0 && !finalUnlockedAll) {
                        ImageView imageView = (ImageView) tab.findViewById(R.id.image_lock);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Width and height live on one LayoutParams object, so the height follows
                        // from the width just set at a 160:116 ratio, e.g. 24 px wide gives 33 px
                        // tall.
                        imageView.getLayoutParams().width = (int) (getResources().getDimension(R.dimen.main_tool_bar_icon_size) / 2);
                        layoutParams.height = layoutParams.width * 160 / 116;
                        imageView.setVisibility(VISIBLE);
                    }
                    return tab;
                }
            });

            // Attached after the tab provider is set, so the strip builds its tabs with the custom
            // views.
            viewPagerTab.setViewPager(viewPager);

            // The close button is optional in the layout; when present, it slides this whole view
            // out downward.
            View closeButton = (ImageButton) findViewWithTag("close");
            if (closeButton != null) {
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilFunctions.animationOut(getContext(), StickerTabView.this, R.anim.slide_out_bottom);
                    }
                });
            }
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tab_layout, this);
        initTabs(view);
    }

    public void refreshTab(StickerFolder folder) {
        // Pages are found by the tag StickerTab plus the folder's index. If that page's grid does
        // not currently exist, nothing is refreshed.
        View grid = viewPager.findViewWithTag("StickerTab" + stickers.indexOf(folder));
        if (grid != null)
            StickerGridFragment.populateStickerGrid((GridView) grid, folder);
    }

    public ArrayList<StickerFolder> getListSticker() {
        return stickers;
    }

    public void setCurrentTab(int pos) {
        viewPager.setCurrentItem(pos);
    }
}
