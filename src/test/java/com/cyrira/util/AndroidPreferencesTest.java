/*
 * Checks that values put and flushed through one AndroidPreferences reach a second one opened on
 * the same "Settings" file, and that keys never written read as false and 0.
 */
package com.cyrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPreferencesTest {

    private AndroidPreferences open() {
        return new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE));
    }

    @Test
    public void flushedValuesReachANewInstance() {
        AndroidPreferences preferences = open();
        preferences.putInteger("Christmas", 12);
        preferences.putBoolean("UnlockHue", true);
        // Committed before the second open, so the new wrapper reads stored values, not ones held
        // only by the first.
        preferences.flush();

        AndroidPreferences again = open();
        assertEquals(12, again.getInteger("Christmas"));
        assertTrue(again.getBoolean("UnlockHue"));
        assertFalse(again.getBoolean("UnlockSketch"));
        assertEquals(0, again.getInteger("Card"));
    }
}
