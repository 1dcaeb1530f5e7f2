/*
 * Writes a message store of four groups before the activity starts, opens the editor's text panel
 * and taps the fourth tab. It then taps the reward button, earns the reward through the ad's test
 * hook, and checks three results: the tab's lock icon is hidden, the stored count for G3 is 3, and
 * the tab's own page list holds 3 items. The static ad fill and the choreographer pause are reset
 * after each test, so later tests start from the defaults.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.components.IconTextSmartTab;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Unlocking a locked message tab through a rewarded ad (GAPS 6.11, 6.12): the unlocked count is the group's size when it
 * has fewer than 25 messages, and the list of the tab's own page is refilled, also after other pages were dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockCompleteCallbackTest {

    @After
    public void tearDown() {
        RewardedAd.setTestFill(false);
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void unlockedTabShowsItsWholeSmallGroup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // four groups, the last one locked with 3 messages
        StringBuilder xml = new StringBuilder("<list>");
        for (int i = 0; i < 4; i++) {
            // G0 to G2 get defaultCount 2 and G3 gets 0, and every group holds the three messages
            // a, b and c; G3 sits at index 3, the tab tapped below.
            xml.append("<item name=\"G").append(i).append("\" defaultCount=\"").append(i < 3 ? 2 : 0)
                    .append("\"><messages><m>a</m><m>b</m><m>c</m></messages></item>");
        }
        // Written into the app's files dir before buildActivity, so the file is there when the
        // activity sets up.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "MessageStore.xml"))) {
            out.write(xml.append("</list>").toString().getBytes("UTF-8"));
        }
        // Lets the rewarded ad load, so the reward button has an ad to play.
        RewardedAd.setTestFill(true);
        // the reward button pulses without end; frames run only when the clock moves
        ShadowChoreographer.setPaused(true);

        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("Folder", "Christmas").putExtra("CategoryName", "Christmas").putExtra("PhotoStyle", 1)
                .putExtra("SelectedImages", new String[]{"file:///android_asset/Card/card_01.jpg"});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The default toolbar's view tagged "Text" opens the text tools; the idle that follows
        // lets the panel and its tabs appear.
        activity.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IconTextSmartTab tab = (IconTextSmartTab) activity.findViewById(R.id.message_store_tab);
        tab.getTabViews().getTabAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewWithTag("videoReward").performClick();
        assertTrue(RewardedAd.earnRewardForTest());
        // 100 ms of clock runs the reward callback and the list refill; with the choreographer
        // paused, frames advance only as this clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(View.GONE, tab.getTabViews().getTabAt(3).findViewById(R.id.image_lock).getVisibility());
        // Expects 3 rather than 25, because G3 holds only three messages.
        assertEquals(3, activity.preferences.getInteger("MessageStoreG3"));
        // getPage(3) is the fragment of the unlocked tab itself, and its root view is the
        // RecyclerView whose item count is checked.
        View page = ((FragmentPagerItemAdapter) tab.getViewPager().getAdapter()).getPage(3).getView();
        assertEquals(3, ((RecyclerView) page).getAdapter().getItemCount());
    }
}
