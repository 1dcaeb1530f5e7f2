/*
 * Taps Christmas on the home screen, follows the sent intent to the category screen, and checks
 * its title, its three-column grid and its four tiles in order: add-more, two free template
 * thumbnails, add-more.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J2: a card button opens SelectPhotoActivity titled with the category: 3 columns, free templates between add-more tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J02OpenCategoryTest {
    /**
     * The add-more tile is identified by its asset URI, which is the item the adapter returns for
     * that position.
     */
    static final String ADD_MORE = "file:///android_asset/Shape/btn_addmore.png";

    @Test
    public void christmasShowsFreeTemplatesBetweenAddMoreTiles() throws Exception {
        HomeActivity home = HomeSteps.home();
        HomeSteps.tap(home, "Christmas");
        // Home finishes itself when it opens a category.
        assertTrue(home.isFinishing());
        SelectPhotoActivity select = HomeSteps.follow(home, SelectPhotoActivity.class);

        assertEquals("Christmas", ((TextView) select.findViewById(R.id.txtTitle)).getText().toString());
        GridView grid = select.findViewById(R.id.galleryGridView);
        assertEquals(3, grid.getNumColumns());
        // Data/Christmas.xml lists 3 templates, R.integer.Christmas frees 2
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(ADD_MORE, grid.getAdapter().getItem(0));
        assertEquals("file:///android_asset/Card/Thumb/card_01.jpg", grid.getAdapter().getItem(1));
        assertEquals("file:///android_asset/Card/Thumb/card_02.jpg", grid.getAdapter().getItem(2));
        assertEquals(ADD_MORE, grid.getAdapter().getItem(3));
        Screens.save(select, "J02-category");
    }
}
