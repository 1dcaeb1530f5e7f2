/*
 * Builds a tab strip over a ViewPager whose pages are all instances of one fragment class, with
 * tabs that show icons, text or both. A caller sets the pager id through showTabs, showTabsWithId
 * or getRandomViewPagerID. setupTabs then finds the tagged strip and pager, applies that id, and
 * installs the adapter, the tab views and click handling. Lock state from setLockedTabs is read
 * when tab views are built and on each click. getViewPager finds the pager again by the stored id.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.CompletionListener;

public class IconTextSmartTab extends LinearLayout {


    /**
     * This counter is shared by all instances, so each showTabs call takes the next value: 1999,
     * then 2000, and so on.
     */
    public static int nextViewPagerId = 1999;
    private int viewPagerId;
    /**
     * Indexed by tab position; the handler for a locked tab runs when that tab is clicked.
     */
    private CompletionListener[] tabCompletionHandlers;

    /**
     * Null means no tab is locked; otherwise it is indexed by tab position like the handlers.
     */
    private boolean[] lockedTabs = null;
    // This tab strip, kept at setup: pages may hold tab strips of their own with the same tag.
    private SmartTabLayout tabViews;


    public IconTextSmartTab(Context context) {
        super(context);
        setupView(context);
    }

    public IconTextSmartTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * The given layout replaces tab_layout and must hold the views tagged viewpagertab and
     * viewpager that setupTabs looks up.
     */
    public IconTextSmartTab(Context context, int layoutId) {
        super(context);
        inflateLayout(context, layoutId);
    }

    public void hideCloseButton() {

        // The tag lookup returns null when the layout has no close button, and the call then does
        // nothing.
        final ImageButton imageButton = (ImageButton) findViewWithTag("close");
        if (imageButton!=null)
            imageButton.setVisibility(GONE);
    }


    /**
     * Pages come from texts when it is given, otherwise one per icon with a placeholder title, so
     * iconIds and texts must not both be null.
     */
    private void setupTabs(View parent, final Object iconIds[], final String texts[], final Class<? extends Fragment> fragment, FragmentManager fragmentManager) {
        FragmentPagerItems pages = new FragmentPagerItems(getContext());

        final SmartTabLayout viewPagerTab = tabViews = (SmartTabLayout) parent.findViewWithTag("viewpagertab");
        if (texts!=null) {
            for (String text : texts) {
                pages.add(FragmentPagerItem.of(text, fragment));
            }
            // adjust height
            if (iconIds==null) {
                // Text-only tabs take their strip height from the tab_text_height dimension.
                viewPagerTab.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_text_height);
            }
        } else  {
            for (Object iconId : iconIds) {
                pages.add(FragmentPagerItem.of(getContext().getString(R.string.demo_tab_no_title), fragment));
            }

        }

        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fragmentManager, pages);

        final ViewPager viewPager = (ViewPager) parent.findViewWithTag("viewpager");
        // The pager takes the id chosen earlier, which is how getViewPager finds it later.
        viewPager.setId(viewPagerId);
        viewPager.setAdapter(adapter);

        viewPagerTab.setClickable(true);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int index) {
                viewPager.setVisibility(VISIBLE);

                // do this when user click on a tab
                if (lockedTabs!=null && lockedTabs[index]) {
                    // For any locked index that is clicked, the handlers array must reach that
                    // index.
                    tabCompletionHandlers[index].onCompleted();
                }
            }
        });


        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view=null;
                // Layout choice: icon and text, icon only, or text only; each layout must contain
                // the ids used below.
                if (iconIds!=null) {
                    if (texts != null)
                        view = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    else
                        view = inflater.inflate(R.layout.custom_tab_icon1, container, false);
                } else
                    view = inflater.inflate(R.layout.custom_tab_text2, container, false);

                if (iconIds != null) {
                    ImageView icon = (ImageView) view.findViewById(R.id.custom_tab_icon);

                    // iconIds is an Object array, so an entry can be anything Glide's load
                    // accepts, picked by tab position.
                    Glide.with(getContext()).load(iconIds[position])
                            .apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                            .into(icon);
                }

                if (texts != null) {
                    TextView textView = (TextView) view.findViewById(R.id.custom_tab_text);
                    textView.setText(texts[position]);
                }

                // show lock image
                if (lockedTabs != null && lockedTabs[position]) {
                    ImageView lockImage = (ImageView) view.findViewById(R.id.image_lock);
                    // The lock badge is half the toolbar icon size wide.
                    lockImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.main_tool_bar_icon_size) / 2;
                    // Height keeps a 160:116 proportion in integer math, for example a width of 29
                    // gives 29*160/116 = 40.
                    lockImage.getLayoutParams().height = lockImage.getLayoutParams().width * 160 / 116;
                    lockImage.setVisibility(VISIBLE);
                }

                 return view;
            }
        });

        // The tab provider is set before this call, so the strip builds its tabs through
        // createTabView.
        viewPagerTab.setViewPager(viewPager);


        //---- set Listener for close button
        final ImageButton imageButton = (ImageButton) findViewWithTag("close");
        if (imageButton!=null) {
            imageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a MainActivity; the sticker selection is cleared and
                    // redrawn before the view slides out.
                    MainActivity activity = (MainActivity) getContext();
                    activity.getStickerView().clearSelection();
                    activity.getStickerView().invalidate();

                    UtilFunctions.animationOut(getContext(), IconTextSmartTab.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    private void setupView(Context context) {

        inflateLayout(context, R.layout.tab_layout);
    }

    public void showTabs(final Object iconIds[], final String texts[], final Class<? extends Fragment> fragment) {


        // Each call takes a fresh id from the shared counter.
        viewPagerId = nextViewPagerId++;

        // The context must be an AppCompatActivity, whose support fragment manager hosts the
        // pages.
        setupTabs(this, iconIds, texts, fragment, ((AppCompatActivity) getContext()).getSupportFragmentManager());

    }

    public void showTabsWithId(final Object iconIds[], final String texts[], final Class<? extends Fragment> fragment, FragmentManager fragmentManager, int id) {
        // Here the caller supplies both the id and the fragment manager, so keeping the id
        // distinct is up to the caller.
        viewPagerId = id;
        setupTabs(this, iconIds, texts, fragment, fragmentManager);
    }

    public void setLockedTabs(boolean tabs[], CompletionListener handlers[]) {

        lockedTabs = tabs;
        tabCompletionHandlers = handlers;

    }


    /**
     * Also stores the id, so getViewPager looks it up until another id is set.
     */
    public  int getRandomViewPagerID() {
        viewPagerId = nextViewPagerId++;
        return viewPagerId;
    }

    public SmartTabLayout getTabViews() {
        return tabViews;
    }

    public ViewPager getViewPager() {
        // Returns null until setupTabs has given the pager this id.
        return (ViewPager) findViewById(viewPagerId);
    }

    public void inflateLayout(Context context, int layoutId) {
        // Earlier children are cleared, so inflating again replaces the layout instead of adding a
        // second copy.
        removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);
    }


}
