/*
 * Tests that the options menu offers privacy settings only when the consent library says they are
 * required, using the library's test hooks to set that status and to count form shows. A home
 * screen is built once with the default status and once after switching it to REQUIRED. The After
 * method puts NOT_REQUIRED back so later tests see no menu item. popupList searches the window
 * manager's root views, depth first, for the popup's ListView.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.google.android.ump.UserMessagingPlatform;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J21: the options menu item shows only when consent requires privacy options; its popup item opens the form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J21PrivacyOptionsTest {

    /**
     * Runs after each test, even one that fails, so the REQUIRED status never carries over to
     * another test.
     */
    @After
    public void notRequired() {
        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus.NOT_REQUIRED);
    }

    @Test
    public void menuItemOnlyWhenRequiredOpensPrivacyForm() throws Exception {
        HomeActivity home = HomeSteps.home();
        // With the status not required, no action view is inflated, so the lookup gives null.
        assertNull(home.findViewById(R.id.action_more));

        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus.REQUIRED);
        // A new home screen is needed, since the menu reflects the status at the time the screen
        // is created.
        home = HomeSteps.home();
        View more = home.findViewById(R.id.action_more);
        assertNotNull(more);
        Screens.save(home, "J21-privacy-options");
        more.performClick();
        HomeSteps.idle();
        // The popup is a separate window outside the activity's view tree. The shadow window
        // manager lists every root view added, and the popup's list is searched for among them.
        ListView items = popupList(((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews());
        assertEquals("Privacy settings", items.getAdapter().getItem(0).toString());
        // The counter is read before the click, so the assertion checks for exactly one more show.
        int shown = UserMessagingPlatform.privacyOptionsFormShowsForTest();
        items.performItemClick(null, 0, 0);
        assertEquals(shown + 1, UserMessagingPlatform.privacyOptionsFormShowsForTest());
    }

    /**
     * Returns the first ListView in depth-first order, or null when none is found. Children are
     * searched only in ViewGroups that are not already a ListView.
     */
    private static ListView popupList(List<View> views) {
        for (View v : views) {
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup) {
                ArrayList<View> children = new ArrayList<>();
                // The children are copied into a list so the same method can search them.
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) children.add(((ViewGroup) v).getChildAt(i));
                ListView found = popupList(children);
                if (found != null) return found;
            }
        }
        return null;
    }
}
