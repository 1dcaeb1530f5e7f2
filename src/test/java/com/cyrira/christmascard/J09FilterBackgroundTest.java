/*
 * Walks the Filter toolbar over a photo background in one ordered test. Two basic filters each set
 * a new filter drawable on the background CollageItem while its photo drawable stays the same
 * object. An advanced filter is checked through the filter class ShadowGPUImage recorded last, and
 * Close then clears the filter drawable. A locked basic filter first fails to load a reward and
 * shows the failure toast; then, with test fill on, it earns the reward, stores the unlock
 * preference and sets the filter, which Apply keeps. The After hook turns test fill off so later
 * tests start without ads.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.google.android.gms.ads.rewarded.RewardedAd;
import filters.FilterFactory;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stickers.CollageItem;

/**
 * J9: the Filter toolbar's basic and advanced filters show their result over the background (GPU stand-in: the
 * wiring, not the pixels); close removes it, apply keeps it; a locked filter asks for a reward first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class J09FilterBackgroundTest {

    @After
    public void noAds() {
        RewardedAd.setTestFill(false);
    }

    @Test
    public void filtersShowCloseRemovesApplyKeepsLockedAsksReward() throws Exception {
        MainActivity editor = EditorStart.picked("Photo editor", 1);
        CollageItem background = (CollageItem) editor.getStickerView().getBackgroundSticker();
        Drawable photo = background.getDrawable();
        View combo = open(editor, 0);

        filter(combo, "Amaro").performClick();
        // Only the classes are compared: the recorded filter must be of the type FilterFactory
        // creates for 1.
        assertEquals(FilterFactory.createFilter(editor, 1).getClass(), ShadowGPUImage.lastFilter.getClass());
        Drawable first = background.getFilterDrawable();
        assertNotNull(first);
        filter(combo, "Hefe").performClick();
        assertNotNull("a 2nd filter shows", background.getFilterDrawable());
        assertNotSame(first, background.getFilterDrawable());
        assertSame("the photo under the filter stays", photo, background.getDrawable());
        Screens.save(editor, "J09-filter-background");

        // Page 1 of the pager holds the advanced filters, and settling lets its list appear before
        // the tile search.
        pager(combo).setCurrentItem(1);
        EditorStart.settle(editor);
        filter(combo, "Contrast").performClick();
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageContrastFilter);
        combo.findViewWithTag("close").performClick();
        assertNull("close removes the filter", background.getFilterDrawable());
        assertSame(photo, background.getDrawable());

        combo = open(editor, 0);
        filter(combo, "Brannan").performClick();
        View reward = editor.getWindow().getDecorView().findViewWithTag("videoReward");
        reward.performClick();
        runPosted();
        // showedToast only checks that the loading toast appeared at some point, while the latest
        // toast must be the failure, so the failure came after it.
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.video_reward_loading)));
        assertEquals(editor.getString(R.string.video_reward_load_fail), ShadowToast.getTextOfLatestToast());
        assertNull("no ad, no filter", background.getFilterDrawable());
        RewardedAd.setTestFill(true);
        reward.performClick();
        runPosted();
        // With fill on, the click loads a reward; earnRewardForTest must report true, and the next
        // runPosted lets the reward's work set the Brannan filter.
        assertTrue(RewardedAd.earnRewardForTest());
        runPosted();
        assertEquals(FilterFactory.createFilter(editor, 2).getClass(), ShadowGPUImage.lastFilter.getClass());
        // The unlock must be saved in the editor's preferences under UnlockBrannan.
        assertTrue(editor.getPreferences().getBoolean("UnlockBrannan"));
        assertNotNull(background.getFilterDrawable());

        combo.findViewWithTag("apply").performClick();
        assertNotNull("apply keeps the filter", background.getFilterDrawable());
        assertSame(photo, background.getDrawable());
    }

    /** Runs the work posted so far, task by task (idling hangs here: frames keep coming while the prompt shows). */
    private static void runPosted() {
        // The 100-task cap ends the loop even if the looper never empties, and the caller then
        // checks whatever has run.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static View open(MainActivity editor, int tab) {
        EditorStart.button(editor, "Filter").performClick();
        EditorStart.settle(editor);
        View combo = editor.findViewById(R.id.filterToolbar);
        pager(combo).setCurrentItem(tab);
        EditorStart.settle(editor);
        return combo;
    }

    private static ViewPager pager(View combo) {
        // The combo's first child must be the IconTextSmartTab, or the cast fails.
        return ((IconTextSmartTab) ((ViewGroup) combo).getChildAt(0)).getViewPager();
    }

    /** The thumbnail of the filter tile with this caption on the tab shown. */
    private static View filter(View combo, String name) {
        ViewPager pager = pager(combo);
        // Tab 0 searches the basic filter list, and any other tab searches the advanced list.
        RecyclerView list = pager.findViewById(pager.getCurrentItem() == 0 ? R.id.comboFilterTabId : R.id.comboAdvanceFilterTabId)
                .findViewById(R.id.recyclerView);
        // Only attached children are searched, so a tile scrolled out of view is not found and the
        // AssertionError below is raised.
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.filter_text)).getText().toString()))
                return tile.findViewById(R.id.image_main);
        }
        throw new AssertionError("no filter tile " + name);
    }
}
