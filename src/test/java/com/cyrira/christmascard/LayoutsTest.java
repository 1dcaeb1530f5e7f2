/*
 * Inflates every XML file in the app's layout folder and checks that the views the app casts have
 * the classes it casts them to. A SavedPhotosActivity supplies the themed context and the
 * inflater. Each inflated root is stored by layout name, then checked by id, tag or root class.
 * checkRecyclerViews walks each tree to make sure every RecyclerView, apart from one, already has
 * a LayoutManager from its XML. The file count is fixed at 45, so adding or removing a layout
 * means updating it.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.theartofdev.edmodo.cropper.CropImageView;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates, and the views the code casts are of the classes it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheClassesTheCodeCasts() {
        Activity activity = Robolectric.buildActivity(SavedPhotosActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Map<String, View> roots = new HashMap<>();
        // The path is relative to the working directory, so the test must run from the module
        // root. Otherwise list gives null and the test fails there.
        String[] files = new File("src/main/res/layout").list();
        assertEquals(45, files.length);
        for (String file : files) {
            // For example, "activity_main.xml" becomes "activity_main", which getIdentifier turns
            // into the generated layout id.
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // The throwaway FrameLayout parent lets the root's layout attributes resolve, while
            // attachToRoot false keeps the root unattached so it can be returned.
            View root = inflater.inflate(id, new FrameLayout(activity), false);
            roots.put(name, root);
            checkRecyclerViews(name, root);
        }
        View main = roots.get("activity_main");
        assertTrue(main.findViewById(R.id.sticker_view) instanceof StickerView);
        assertTrue(((ViewGroup) main.findViewById(R.id.defaultToolbar)).getChildAt(0) instanceof LinearLayout);
        assertTrue(roots.get("activity_detail").findViewById(R.id.filterToolbar) instanceof ComboFilter);
        assertTrue(roots.get("add_text_popup_window").findViewById(R.id.message_store_tab) instanceof IconTextSmartTab);
        View blur = roots.get("blur_image_layout");
        assertTrue(blur.findViewById(R.id.blurImageView) instanceof StickerView);
        assertTrue(blur.findViewById(R.id.blurTab) instanceof IconTextSmartTab);
        assertTrue(roots.get("crop_image_layout").findViewById(R.id.cropImageView) instanceof CropImageView);
        View filterTile = roots.get("lock_image_layout3").findViewById(R.id.image_main);
        // The filter tile's image must sit in a LinearLayout, because the detail screen tests
        // reach it through the parent of its label.
        assertTrue(filterTile instanceof CircleImageView && filterTile.getParent() instanceof LinearLayout);
        for (String tabs : new String[] {"tab_layout", "tab_text_layout"}) {
            // Both tab layouts mark their pager and tab strip with tags rather than ids.
            assertTrue(roots.get(tabs).findViewWithTag("viewpager") instanceof ViewPager);
            assertTrue(roots.get(tabs).findViewWithTag("viewpagertab") instanceof SmartTabLayout);
        }
        assertTrue(roots.get("filter_view").getId() == R.id.recyclerView);
        assertTrue(roots.get("select_font_dialog_item") instanceof RecyclerView);
        assertTrue(roots.get("sticker_pager_item") instanceof GridView);
        assertEquals(R.id.gridview, roots.get("sticker_pager_item").getId());
    }

    /** Only the add-text colour row gets its LayoutManager in code; every other list needs one from its layout. */
    private static void checkRecyclerViews(String name, View view) {
        // This one id is exempt because its LayoutManager is set in code.
        if (view instanceof RecyclerView && view.getId() != R.id.add_text_color_picker_recycler_view) {
            assertNotNull(name + " has a RecyclerView without a LayoutManager",
                    ((RecyclerView) view).getLayoutManager());
        }
        // The search does not go inside RecyclerViews, whose children come from adapters, not from
        // the layout.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkRecyclerViews(name, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
