package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawing.DrawingListener;

/**
 * The colour panel: its colour, gradient and pattern tiles reach the DrawingListener.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPanelTest {

    private final List<String> calls = new ArrayList<>();

    // Taps the tile at position of the page's list, binding it as the list shows it if it is
    // not on screen.
    private void tapTile(ViewPager pager, int page, int position) {
        RecyclerView list = (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(page).getView();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(holder, position);
        }
        holder.itemView.performClick();
    }

    @Test
    public void tilesReachTheListener() throws Exception {
        // As the home screen's photo editor starts the editor.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PhotoStyle", 3).putExtra("SelectedImages", new String[]{file.getAbsolutePath()});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SelectColorView panel = new SelectColorView(activity);
        activity.addContentView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With the picker: a clear tile first on every page.
        panel.showTabs(activity.getSupportFragmentManager(), View.generateViewId(), true, false);
        panel.setHandler(new DrawingListener() {
            public void onBitmap(Bitmap bitmap) { calls.add("bitmap"); }
            public void onClear() { calls.add("clear"); }
            public void onColors(int[] colors, float[] pos) { calls.add("colors " + Integer.toHexString(colors[0]) + " " + Arrays.toString(pos)); }
            public void onPattern(Bitmap bitmap) { calls.add("pattern"); }
            public void onColor(int color) { calls.add("colour " + Integer.toHexString(color)); }
            public void onGradientStyle(boolean linear, boolean vertical, int[] colors, float[] positions, int angle) { calls.add("gradient " + linear + " " + vertical + " " + angle); }
        });
        ViewPager pager = panel.findViewWithTag("viewpager");
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Solid: clear, picker, then basic_color_list (white first).
        tapTile(pager, 0, 0);
        tapTile(pager, 0, 2);
        // Gradient: clear, then gradient 0 (three stops) and gradient 7 (a styled gradient).
        tapTile(pager, 1, 1);
        tapTile(pager, 1, 8);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Pattern: clear, then the first pattern, loaded as a picture.
        tapTile(pager, 2, 1);
        for (int i = 0; i < 100 && calls.size() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[clear, colour ffffffff, colors ffffc8a6 [0.0, 0.65, 1.0], gradient false true 0, pattern]", calls.toString());
    }
}
