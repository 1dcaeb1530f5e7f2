/*
 * Picker of decorative frames. setupView inflates the layout into this view, and setupRecycler
 * fills its RecyclerView with a fixed list of drawable ids through FrameItemBinder. Each cell's
 * FrameClickListener calls onFrameSelected with the cell's id. The choice goes out through the
 * NinePatchCallback given to setHandler: the first entry clears the frame, and any other entry is
 * sent as a NinePatchDrawable.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.drawing.NinePatchCallback;

import adapters.ColorListAdapter;

public class FrameBorderView extends LinearLayout {
    ColorListAdapter adapter;
    /**
     * Null until setHandler is called; onFrameSelected uses it without a null check.
     */
    private NinePatchCallback handler;

    public FrameBorderView(Context context) {
        super(context);
        setupView(context);
    }

    public FrameBorderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);
    }


    private void setupRecycler(View frameView) {
        // Each cell is a square a fifth of the screen width, e.g. 216×216 on a 1080-pixel-wide
        // display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / 5, getResources().getDisplayMetrics().widthPixels / 5);


        // Index 0 (ic_none) means no frame; every later entry is cast to NinePatchDrawable when
        // chosen, so each must be a nine-patch resource.
        Integer[] drawables =
                new Integer[]{
                        R.drawable.ic_none,
                        R.drawable.wood_frame_01,
                        R.drawable.wood_frame_02,
                        R.drawable.wood_frame_03,
                        R.drawable.wood_frame_04,
                        R.drawable.wood_frame_05,
                        R.drawable.user_frame13,
                        R.drawable.user_frame14,
                        R.drawable.frame_01,
                        R.drawable.frame_02,
                        R.drawable.frame_03,
                        R.drawable.frame_04,
                        R.drawable.frame_05,
                        R.drawable.frame_06,
                        R.drawable.frame_07,
                        R.drawable.frame_08
                };

        // Arrays.asList over Integer[] gives a fixed-size list of boxed ids, so indexOf in
        // onFrameSelected matches by Integer equality.
        List frames = Arrays.asList(drawables);

        // frameView is this view, since inflate with a root returns the root, so searching this
        // finds the same RecyclerView.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new ColorListAdapter(frames, new FrameItemBinder(this, frames, layoutParams));
        recyclerView.setAdapter(adapter);

    }

    /**
     * drawableId is a drawable resource id from frames, not a position; indexOf maps it back to
     * its slot. An id not in the list gives -1, and get(-1) throws. handler must be set through
     * setHandler before the first click.
     */
    final void onFrameSelected(int drawableId, boolean isSelected, List frames) {
        int idx = frames.indexOf(drawableId);
        if (idx == 0) {
            handler.onNoFrame();
        } else {
            // A resource that is not a nine-patch makes this cast throw ClassCastException.
            NinePatchDrawable patchDrawable = (NinePatchDrawable) ContextCompat.getDrawable(this.getContext(), (Integer) frames.get(idx));
            handler.onNinePatch(patchDrawable);

            Random random = new Random();
            // nextInt(100) is uniform over 0..99, so about one frame pick in 100 triggers the ad
            // wait; choosing no frame never does.
            if (random.nextInt(100) == 2) {
                BaseActivity baseActivity = (BaseActivity) getContext();
                baseActivity.onAdWaitTrigger(false);
            }
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View frameView = inflater.inflate(R.layout.filter_view, this);

        setupRecycler(frameView);
    }

    public void setHandler(NinePatchCallback value) {
        this.handler = value;
    }
}
