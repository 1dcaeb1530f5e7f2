/*
 * Runs the basic and advanced filter panels against a fake BitmapEditor, while ShadowGPUImage
 * stands in for the GPU image class and remembers the last filter it was given. The fake editor
 * records each reset and each saved filter name and keeps the last saved bitmap. Each test binds
 * tiles by hand through the adapter and taps them. After each tap it checks what reached the
 * editor, the tile's lock icon, and whether the reward prompt appeared. setUp builds a fresh
 * activity before every test to host the panel.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.SavedPhotosActivity;
import com.cyrira.christmascard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.drawing.BitmapEditor;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The basic and advanced filter lists: a locked filter asks for the reward, a free one reaches
 * the BitmapEditor with the chosen filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGPUImage.class)
public class FilterListsTest {

    private BaseActivity activity;
    /**
     * getBitmap and getCopy both return this one 8 x 8 bitmap, so assertSame can confirm the same
     * object comes back through saveBitmap.
     */
    private final Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    // Calls the panel made on the editor: "reset" or the saved filter name.
    private final List<String> calls = new ArrayList<>();
    private Bitmap saved;

    private final BitmapEditor editor = new BitmapEditor() {
        @Override
        public void reset() {
            calls.add("reset");
        }

        @Override
        public Bitmap getBitmap() {
            return picture;
        }

        @Override
        public void saveBitmap(Bitmap bitmap, String path) {
            // The path argument is logged as the call, so a filter tap shows up under its filter
            // name.
            calls.add(path);
            saved = bitmap;
        }

        @Override
        public Bitmap getCopy() {
            return picture;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SavedPhotosActivity.class).setup().get();
    }

    // Binds the tile at position as the list shows it and taps its thumbnail.
    private View tapTile(View panel, int position) {
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        // Creates and binds a holder directly rather than using laid-out children, so any position
        // works without scrolling; view type 0 is passed for every position.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        // The tap goes to the thumbnail image_main, not to the tile's root view.
        holder.itemView.findViewById(R.id.image_main).performClick();
        return holder.itemView;
    }

    private String rewardPrompt() {
        // Searches the whole window for the view tagged "text"; null means no prompt was shown.
        TextView text = activity.getWindow().getDecorView().findViewWithTag("text");
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void basicList() {
        FilterView panel = new FilterView(activity);
        panel.setHandler(editor);
        activity.setContentView(panel);

        View amaro = tapTile(panel, 1);
        assertEquals(View.GONE, amaro.findViewById(R.id.image_lock).getVisibility());
        // Position 1 is the free Amaro filter: it is saved under its name, and the shadow received
        // a filter group.
        assertEquals("[Amaro]", calls.toString());
        assertSame(picture, saved);
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageFilterGroup);
        assertNull(rewardPrompt());

        // Position 0 calls reset instead of saving a filter.
        tapTile(panel, 0);
        assertEquals("[Amaro, reset]", calls.toString());

        // Position 5 is locked: the editor log stays unchanged and the unlock prompt appears
        // instead.
        View hudson = tapTile(panel, 5);
        assertEquals(View.VISIBLE, hudson.findViewById(R.id.image_lock).getVisibility());
        assertEquals("[Amaro, reset]", calls.toString());
        assertEquals(activity.getString(R.string.unlock_item), rewardPrompt());
    }

    @Test
    public void advancedList() {
        AdvanceFilterView panel = new AdvanceFilterView(activity);
        panel.setHandler(editor);
        activity.setContentView(panel);

        // None, Brightness, Contrast, Saturation, Hue, ...
        tapTile(panel, 1);
        assertEquals("[Brightness]", calls.toString());
        assertSame(picture, saved);
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageBrightnessFilter);
        // A free advanced filter also reveals the seek bar group used to adjust its strength.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.group_seek_bar_filter).getVisibility());
        assertNull(rewardPrompt());

        // Position 4, Hue, is locked, so only the prompt appears and nothing new reaches the
        // editor.
        View hue = tapTile(panel, 4);
        assertEquals(View.VISIBLE, hue.findViewById(R.id.image_lock).getVisibility());
        assertEquals("[Brightness]", calls.toString());
        assertEquals(activity.getString(R.string.unlock_item), rewardPrompt());
    }
}
