/*
 * A single staged test of the home screen extras: store links, the featured-games, free-apps and
 * promo dialogs, and the exit confirmation on Back. handles registers a resolver entry so that an
 * ACTION_VIEW of one exact URI can start. viewed takes the next started intent off the queue and
 * returns its data. openAndClose opens a dialog with a button and closes it with its close button.
 * The stages share one app state, so their order matters: the launch count built up by the early
 * stages decides whether the later buttons are shown.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** J20: store and more-apps buttons, featured/free apps and promo dialogs, Back's exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J20HomeExtrasTest {

    /**
     * The package and class names only need to be present for the entry to resolve. With
     * checkActivities(true), starting an ACTION_VIEW whose URI has no entry fails instead of being
     * recorded.
     */
    private static void handles(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.app";
        info.activityInfo.name = "store.app.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private static String viewed(HomeActivity home) {
        // getNextStartedActivity removes the intent from the queue, so each call checks exactly
        // one start.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    private static void openAndClose(HomeActivity home, View button) {
        button.performClick();
        // The dialog the click just showed is the most recent one.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeLinksDialogsAndExit() throws Exception {
        // without a market app the store's web address is opened
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web address resolves here, so More apps falls back to it. Registering the
        // market URI later lets "More apps 1" open that one directly.
        handles("https://play.google.com/store/apps/developer?id=CyriRa");
        HomeActivity home = HomeSteps.home();
        // On the first launch the featured-games button stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.btnFeaturedGames).getVisibility());
        HomeSteps.tap(home, "More apps");
        assertEquals("https://play.google.com/store/apps/developer?id=CyriRa", viewed(home));
        handles("market://details?id=com.cyrira.christmasphoto");
        HomeSteps.tap(home, "More apps 1");
        assertEquals("market://details?id=com.cyrira.christmasphoto", viewed(home));
        // Opening a store link leaves home running.
        assertFalse(home.isFinishing());

        // featured games, free apps and the promo table show from the 5th launch
        for (int i = 0; i < 3; i++) {
            // Each create counts as a launch. The home() call above, these three cycles and the
            // home() call below make five, the launch from which the extras show.
            Robolectric.buildActivity(HomeActivity.class, HomeSteps.launcher()).create().destroy();
        }
        home = HomeSteps.home();
        openAndClose(home, home.findViewById(R.id.btnFeaturedGames));
        openAndClose(home, home.findViewById(R.id.btnFreeApps));
        home.findViewById(R.id.containerJewelAncient).performClick();
        // Tapping the promo container shows the dialog, and its image and close button are reached
        // through it.
        Dialog promo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ScrollView) home.findViewById(R.id.tablePrApps).getParent().getParent())
                .scrollTo(0, home.findViewById(R.id.btnFeaturedGames).getTop());
        // The screenshot is taken after scrolling the table's ScrollView, two parents up, to the
        // featured-games button, so the promo area is in the picture.
        Screens.save(home, "J20-home-extras");
        // Registered only now, because nothing resolves the promo's market URI until its image is
        // tapped.
        handles("market://details?id=com.cyrira.jewelsancient");
        promo.findViewById(R.id.imgDetailApp).performClick();
        assertEquals("market://details?id=com.cyrira.jewelsancient", viewed(home));
        promo.findViewById(R.id.btnClose).performClick();
        assertFalse(promo.isShowing());

        // Back asks before leaving; Yes finishes
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        // Back only asks: no activity has been started.
        assertNull(shadowOf(home).getNextStartedActivity());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // finish runs after the click handler, so the looper has to idle before isFinishing is
        // checked.
        HomeSteps.idle();
        assertTrue(home.isFinishing());
    }
}
