/*
 * Checks that the third Christmas template is unlocked by a rewarded ad, both from an add-more
 * tile and from the countdown offer on the sixth opening. Ad loads succeed only after the
 * setTestFill flags are set. The After method clears the flags and unpauses the choreographer so
 * the next test starts without ad fill. A successful unlock must store 3 under the Settings key
 * Christmas, show all three templates with no add-more tiles, drop the overlay and toast the
 * reward text.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.orhanobut.dialogplus.DialogPlus;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** J3: the add-more tile (and the countdown offer) unlock the next batch of templates through a rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J03UnlockMoreTest {

    @After
    public void noAds() {
        // Reset after every test, so a fill or paused frames set by one test do not carry into the
        // next.
        RewardedAd.setTestFill(false);
        RewardedInterstitialAd.setTestFill(false);
        ShadowChoreographer.setPaused(false);
    }

    private static SelectPhotoActivity openChristmas() {
        HomeActivity home = HomeSteps.home();
        HomeSteps.tap(home, "Christmas");
        return HomeSteps.follow(home, SelectPhotoActivity.class);
    }

    private static GridView grid(SelectPhotoActivity select) {
        return select.findViewById(R.id.galleryGridView);
    }

    /**
     * Three tiles with card_03 third means every listed template is free and no add-more tile
     * remains.
     */
    private static void assertUnlocked(SelectPhotoActivity select) {
        SharedPreferences settings = select.getSharedPreferences("Settings", 0);
        assertEquals(3, settings.getInt("Christmas", 0));
        assertEquals(3, grid(select).getAdapter().getCount());
        assertEquals("file:///android_asset/Card/Thumb/card_03.jpg", grid(select).getAdapter().getItem(2));
        assertNull(select.overlay);
        assertEquals(select.getString(R.string.receive_reward), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addMoreTileUnlocksOnlyWithAnEarnedReward() throws Exception {
        // the reward button zooms in and out forever: frames only as the looper clock moves on
        ShadowChoreographer.setPaused(true);
        SelectPhotoActivity select = openChristmas();
        // Position 0 is the leading add-more tile.
        grid(select).performItemClick(null, 0, 0);
        HomeSteps.idle();
        assertTrue(select.overlay.isShowing());
        GridView batch = select.overlay.getHolderView().findViewById(R.id.gridview);
        // The offer lists only the single locked template, card_03.
        assertEquals(1, batch.getAdapter().getCount());
        assertEquals("file:///android_asset/Card/Thumb/card_03.jpg", batch.getAdapter().getItem(0));
        View reward = select.overlay.getHolderView().findViewWithTag("videoReward");
        // With no fill, the loading toast shows first and the failure toast after the looper runs.
        reward.performClick();
        assertEquals(select.getString(R.string.video_reward_loading), ShadowToast.getTextOfLatestToast());
        HomeSteps.idle();
        assertEquals(select.getString(R.string.video_reward_load_fail), ShadowToast.getTextOfLatestToast());
        // The key is still absent and the grid still has four tiles, so a failed load unlocks
        // nothing.
        assertFalse(select.getSharedPreferences("Settings", 0).contains("Christmas"));
        assertEquals(4, grid(select).getAdapter().getCount());

        // With fill on, a fresh category screen is opened, and this time the trailing add-more
        // tile at position 3 is tapped.
        RewardedAd.setTestFill(true);
        select = openChristmas();
        grid(select).performItemClick(null, 3, 3);
        HomeSteps.idle();
        Screens.save(select, "J03-unlock-offer");
        // The dialog is kept in a local, since the unlock sets overlay to null while the dialog
        // may still be closing.
        DialogPlus offer = select.overlay;
        offer.getHolderView().findViewWithTag("videoReward").performClick();
        // earnRewardForTest returning true means a reward was delivered to the shown ad.
        assertTrue(RewardedAd.earnRewardForTest());
        HomeSteps.idle();
        assertUnlocked(select);
        // Closing may lag behind the unlock, so the looper is idled for up to 3 s until the dialog
        // is gone.
        HomeSteps.idleUntil(3, () -> !offer.isShowing());
        assertFalse(offer.isShowing());
        Screens.save(select, "J03-unlocked");
    }

    @Test
    public void countdownOfferOnTheSixthOpeningUnlocks() throws Exception {
        RewardedInterstitialAd.setTestFill(true);
        HomeActivity home = HomeSteps.home();
        HomeSteps.tap(home, "Christmas");
        Intent open = shadowOf(home).getNextStartedActivity();
        // The same intent is reused for each opening; openings 1 to 5 must show no overlay.
        for (int i = 1; i < 6; i++) {
            SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, open).setup().get();
            assertNull("no offer on opening " + i, select.overlay);
        }
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, open).setup().get();
        assertTrue(select.overlay.isShowing());
        Screens.save(select, "J03-countdown-offer");
        // the rewarded interstitial shows when the 5 s countdown ends
        HomeSteps.idleUntil(10, () -> RewardedInterstitialAd.earnRewardForTest());
        // One more idle runs the work the earned reward posted before the unlock is checked.
        HomeSteps.idle();
        assertUnlocked(select);
    }
}
