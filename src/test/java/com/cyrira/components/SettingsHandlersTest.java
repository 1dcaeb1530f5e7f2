/*
 * Drives the stroke, shadow and shape panels on a fresh activity, each with a handler that logs
 * every callback as a short string. Each test compares the whole log at once, which checks both
 * the values and their order. Seek bars are moved by setting the progress and then calling the
 * shadow's listener with fromUser true. Colour swatches are bound and tapped by hand through the
 * list adapter.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.SavedPhotosActivity;
import com.cyrira.christmascard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.drawing.OptionListener;
import app.drawing.StrokeController;
import app.drawing.ToolListener;

/**
 * The stroke, shadow and shape panels hand each user change to their handler.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHandlersTest {

    private BaseActivity activity;
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SavedPhotosActivity.class).setup().get();
    }

    // Binds the colour swatch at position as the list shows it and taps it.
    private void tapSwatch(View panel, int position) {
        // Binding a fresh holder avoids depending on layout; view type 0 is used for every
        // position.
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // Calling the listener directly passes fromUser true, which setProgress alone does not
        // pass, so the panel sees the change as a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void strokePanel() {
        StrokeSettingView panel = new StrokeSettingView(activity);
        activity.setContentView(panel);
        panel.setHandler(new OptionListener() {
            public void onColor(int color) { calls.add("colour " + Integer.toHexString(color)); }
            public void onValue(int value) { calls.add("style " + value); }
            public void onFlag(boolean value) { calls.add("off"); }
            public void onAmount(float value) { calls.add("width " + value); }
        });

        // The line styles turn the stroke on (default width 5 of 100) first.
        ((ViewGroup) panel.findViewById(R.id.horizontalLineType)).getChildAt(2).performClick();
        // A progress of 40 is logged as width 0.4, so the value is the progress divided by 100.
        drag((SeekBar) panel.findViewById(R.id.seekBarStroke), 40);
        tapSwatch(panel, 0);
        // The colour arrives only after the dialog's positive button (android.R.id.button1) is
        // pressed; the idle then runs any work the dialog posted.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SwitchCompat) panel.findViewById(R.id.switchStroke)).setChecked(false);
        // The line-type tap logs width 0.05 and then style 2, followed in order by the drag, the
        // dialog colour, and the switch turning off.
        assertEquals("[width 0.05, style 2, width 0.4, colour ff00ff00, off]", calls.toString());
    }

    @Test
    public void shadowPanel() {
        ShadowSettingView panel = new ShadowSettingView(activity);
        activity.setContentView(panel);
        panel.setHandler(new ToolListener() {
            public void onSelect(int color) { calls.add("colour " + Integer.toHexString(color)); }
            public void onToggle(boolean value) { calls.add("off"); }
            public void onScale(float scale) { calls.add("size " + scale); }
        });

        // The expected log ties swatch position 1 to entry 0 of basic_color_list.
        int firstColour = Color.parseColor(activity.getResources().getStringArray(R.array.basic_color_list)[0]);
        tapSwatch(panel, 1);
        drag((SeekBar) panel.findViewById(R.id.seekBarShadow), 30);
        ((SwitchCompat) panel.findViewById(R.id.switchShadow)).setChecked(false);
        // The swatch tap logs the default size 0.05 before the colour; the drag to 30 then logs
        // size 0.3.
        assertEquals("[size 0.05, colour " + Integer.toHexString(firstColour) + ", size 0.3, off]", calls.toString());
    }

    @Test
    public void shapePanel() {
        ShapeSettingView panel = new ShapeSettingView(activity);
        activity.setContentView(panel);
        panel.setHandler(new StrokeController() {
            // Every getter returns 0, so the panel starts from zero values.
            public float getCorner() { return 0; }
            public float getOffsetY() { return 0; }
            public float getOffsetX() { return 0; }
            public float getRadius() { return 0; }
            public void setRadius(float radius) { calls.add("radius " + radius); }
            public void setCorner(float corner) { calls.add("corner " + corner); }
            public void setMode(int mode) { calls.add("shape " + mode); }
            public void setOffset(float start, float end) { calls.add("paper " + start + " " + end); }
            public void setLine(int line) { calls.add("line " + line); }
        });

        // Shape icons in the order 1, 3, 4, ..., 12, 24, 0, 2, 99, 100.
        ((ViewGroup) panel.findViewWithTag("shape_group")).getChildAt(14).performClick();
        ((ViewGroup) panel.findViewById(R.id.lineGroup)).getChildAt(3).performClick();
        // Each bar maps its progress over 100: 25 gives corner 0.25, 50 gives radius 0.5, and 20
        // gives paper 0.2 with an end of 0.0.
        drag((SeekBar) panel.findViewById(R.id.seekBarRoundedCorner), 25);
        drag((SeekBar) panel.findViewById(R.id.seekBarStarRadius), 50);
        drag((SeekBar) panel.findViewById(R.id.seekBarPaperRadius), 20);
        assertEquals("[shape 99, line 3, corner 0.25, radius 0.5, paper 0.2 0.0]", calls.toString());
    }
}
