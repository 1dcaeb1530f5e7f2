package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J1: the launcher starts HomeActivity with the card categories, the photo tools and Saved photos; launches are counted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J01StartHomeTest {

    @Test
    public void launcherShowsHomeAndCountsLaunches() throws Exception {
        HomeActivity home = HomeSteps.home();
        for (String label : new String[]{"Christmas", "Birthday", "Text on photo", "Photo editor", "Photo grid",
                "Scrapbook", "Saved photos"}) {
            assertTrue(label + " shown", HomeSteps.find(home, label).isShown());
        }
        SharedPreferences rater = home.getSharedPreferences("apprater", 0);
        assertEquals(1L, rater.getLong("launch_count", 0L));
        Screens.save(home, "J01-home");

        HomeSteps.home();
        assertEquals(2L, rater.getLong("launch_count", 0L));
        // coming back from a category (GoHome) is no new launch
        Robolectric.buildActivity(HomeActivity.class, HomeSteps.launcher().putExtra("GoHome", true)).setup();
        assertEquals(2L, rater.getLong("launch_count", 0L));
    }
}
