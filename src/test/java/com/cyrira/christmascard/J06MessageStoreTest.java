package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.cyrira.components.IconTextSmartTab;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J6: the text popup's Store puts a tapped message into the text field; a locked group unlocks through a reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J06MessageStoreTest {

    @After
    public void noAds() {
        RewardedAd.setTestFill(false);
    }

    @Test
    public void messageTapFillsTheFieldAndLockedGroupUnlocks() throws Exception {
        MainActivity editor = CardEditor.open();
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick();
        editor.findViewById(R.id.add_text_store).performClick();
        CardEditor.idle(300);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.message_store_group).getVisibility());
        IconTextSmartTab store = editor.findViewById(R.id.message_store_tab);
        FragmentPagerItemAdapter groups = (FragmentPagerItemAdapter) store.getViewPager().getAdapter();
        Screens.save(editor, "J06-message-store");

        // the Christmas group: 2 free of 3, a "download more" row at both ends
        message((RecyclerView) groups.getPage(0).getView(), 1).performClick();
        CardEditor.idle(300);
        EditText field = editor.findViewById(R.id.add_text_edit_text);
        assertEquals("Merry Christmas!", field.getText().toString());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.message_store_group).getVisibility());

        // the locked Love group opens the unlock; the earned reward shows its 3 messages
        editor.findViewById(R.id.add_text_store).performClick();
        RewardedAd.setTestFill(true);
        store.getTabViews().getTabAt(1).performClick();
        assertTrue(editor.overlay.isShowing());
        watchRewardVideo(editor);
        RecyclerView love = (RecyclerView) groups.getPage(1).getView();
        assertEquals(3, love.getAdapter().getItemCount());
        message(love, 2).performClick();
        assertEquals("Always yours.", field.getText().toString());
    }

    @Test
    public void downloadMoreShowsTheNewMessagesOnItsOwnTab() throws Exception {
        // four groups, each 1 free of 4; the store list in the files dir is read before the shipped one
        StringBuilder list = new StringBuilder("<list>");
        for (String name : new String[]{"Christmas", "Love", "Winter", "Thanks"}) {
            list.append("<item name=\"").append(name).append("\" defaultCount=\"1\"><messages>");
            for (int i = 1; i <= 4; i++) list.append("<m>").append(name).append(" ").append(i).append("</m>");
            list.append("</messages></item>");
        }
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MessageStore.xml"))) {
            out.write(list.append("</list>").toString().getBytes(StandardCharsets.UTF_8));
        }
        MainActivity editor = CardEditor.open();
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick();
        editor.findViewById(R.id.add_text_store).performClick();
        CardEditor.idle(300);
        IconTextSmartTab store = editor.findViewById(R.id.message_store_tab);
        FragmentPagerItemAdapter groups = (FragmentPagerItemAdapter) store.getViewPager().getAdapter();

        // the last group's "download more" row, then the earned reward
        store.getTabViews().getTabAt(3).performClick();
        CardEditor.idle(1000);
        RewardedAd.setTestFill(true);
        message((RecyclerView) groups.getPage(3).getView(), 0).performClick();
        watchRewardVideo(editor);
        RecyclerView thanks = (RecyclerView) groups.getPage(3).getView();
        assertEquals(4, thanks.getAdapter().getItemCount());
        message(thanks, 3).performClick();
        assertEquals("Thanks 4", ((EditText) editor.findViewById(R.id.add_text_edit_text)).getText().toString());
    }

    /** taps the unlock overlay's video button and earns the test-provided reward. */
    private static void watchRewardVideo(MainActivity editor) {
        View reward = editor.overlay.getHolderView().findViewWithTag("videoReward");
        // the host replays the button's endless zoom at one clock time: stopped before the looper runs
        reward.getAnimation().setAnimationListener(null);
        reward.clearAnimation();
        reward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardedAd.earnRewardForTest());
        shadowOf(Looper.getMainLooper()).idle();
        RewardedAd.dismissForTest();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View message(RecyclerView list, int position) {
        return CardEditor.item(list, position).findViewById(R.id.store_messaage_text_view);
    }
}
