/*
 * Builds a shape-picker panel with a row of shape thumbnails, a row of four line-style icons, and
 * sliders that write normalized values into the StrokeController given to setHandler. Tapping a
 * shape runs applyShapeType, which slides the slider group and line row in or out and picks which
 * line icons show, then sets the controller mode. Tapping a line icon chooses the visible slider
 * through selectSeekBar and sets the controller line. restoreState replays that path for a saved
 * mode and line, then copies the controller's current values back into the sliders. setHandler
 * must be called before any tap or drag, since every listener calls the controller without a null
 * check.
 */
package com.cyrira.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.StrokeController;

public class ShapeSettingView extends LinearLayout {

    /**
     * Receives every shape, line and slider change; it stays null until setHandler is called.
     */
    private StrokeController handler;

    /**
     * Sliders indexed by selectSeekBar: index 0 is rounded corner, 1 is star radius, 2 is the
     * paper group holding two sliders.
     */
    private List<Integer> seekBarIds = Arrays.asList(R.id.seekBarRoundedCorner, R.id.seekBarStarRadius, R.id.groupPaperRadius);
    private int currentSeekBarId = R.id.seekBarRoundedCorner;

    public ShapeSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public ShapeSettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.format_shape_sticker, this);
        initControls(view);
    }

    private void initControls(View view) {
        ViewGroup group = (LinearLayout) view.findViewWithTag("shape_group");
        // Shape codes in display order. Each becomes a thumbnail loaded from an asset named
        // polygon plus the code, and the same code goes to applyShapeType and to the controller's
        // mode.
        List<Integer> types = Arrays.asList(1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 0, 2, 99, 100);


        // Thumbnails are square and a seventh of the screen width, e.g. 1080 px wide gives 154 px
        // icons. All of them share this one LayoutParams object.
        int iconWidth = getResources().getDisplayMetrics().widthPixels / 7;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        lp.setMargins(10, 0, 0, 0);
        for (int i = 0, cnt = types.size(); i < cnt; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(lp);
            String fileName = "file:///android_asset/Shape/polygon" + types.get(i) + ".png";

            Glide.with(getContext()).load(fileName).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(imageView);
            group.addView(imageView);

            // Copied into a final local so each listener keeps its own code rather than reading
            // the loop index.
            final int type = types.get(i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyShapeType(type);
                    handler.setMode(type);
                    // onAdWaitTrigger runs only when nextInt(90) returns 2, so about one shape tap
                    // in 90 triggers it.
                    Random r = new Random();
                    int i = r.nextInt(90);
                    if (i == 2)
                        ((BaseActivity) (getContext())).onAdWaitTrigger(false);
                }
            });
        }

        group = (LinearLayout) view.findViewById(R.id.lineGroup);

        // Line icons are as wide as a shape icon and half as tall, spaced by a quarter of its
        // width, e.g. 154 x 77 px with a 38 px gap.
        int margin = iconWidth / 4;
        lp = new LinearLayout.LayoutParams(iconWidth, iconWidth / 2);
        lp.setMargins(0, 0, margin, 0);
        for (int i = 0; i <= 3; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(lp);
            String fileName = "file:///android_asset/Shape/line" + i + ".png";
            Glide.with(getContext())
                    .load(fileName)
                    .apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                    .into(imageView);
            group.addView(imageView);
            // Only the first line icon starts visible. The others are INVISIBLE rather than GONE,
            // so the row keeps its width until showLines animates them in.
            imageView.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            final int line = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSeekBar(line);
                    handler.setLine(line);
                }
            });
        }

        SeekBarCompat roundedCorner = (SeekBarCompat) view.findViewById(R.id.seekBarRoundedCorner);
        roundedCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic changes, so setSeekbarValue can move the bar during
                // restoreState without writing back into the controller.
                if (!fromUser) return;
                // Progress is scaled to 0..1, e.g. 30 on a max of 100 gives 0.3.
                float corner = progress * 1.0f / seekBar.getMax();
                handler.setCorner(corner);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBarCompat starRadius = (SeekBarCompat) view.findViewById(R.id.seekBarStarRadius);
        starRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                float radius = progress * 1.0f / seekBar.getMax();
                handler.setRadius(radius);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both paper sliders are final so each listener can read the other's current position.
        final SeekBarCompat paperRadius = (SeekBarCompat) view.findViewById(R.id.seekBarPaperRadius);
        final SeekBarCompat paperRadius2 = (SeekBarCompat) view.findViewById(R.id.seekBarPaperRadius2);

        paperRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;

                float value = progress * 1.0f / seekBar.getMax();
                // setOffset takes both axes at once, so an x change is sent with y recomputed from
                // the other bar, e.g. 40/100 and 80/100 give (0.4, 0.8).
                handler.setOffset(value, paperRadius2.getProgress() * 1.0f / paperRadius2.getMax());


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        paperRadius2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                float value = progress * 1.0f / seekBar.getMax();
                // Mirrors the x listener: the new y fraction goes out with x read from the first
                // bar.
                handler.setOffset(paperRadius.getProgress() * 1.0f / paperRadius.getMax(), value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Expects at least four flags, and four children in lineGroup (the icons added in
     * initControls). Each flagged icon slides in from the left and each other one slides out to
     * the right.
     */
    private void showLines(List<Boolean> show) {
        LinearLayout groupLines = (LinearLayout) findViewById(R.id.lineGroup);
        for (int i = 0; i <= 3; ++i) {
            View child = groupLines.getChildAt(i);
            if (show.get(i)) {
                UtilFunctions.animationIn((Activity) getContext(), child, R.anim.fab_slide_in_from_left);
            } else {
                UtilFunctions.animationOut((Activity) getContext(), child, R.anim.fab_slide_out_to_right);
            }
        }
    }

    private void applyShapeType(int type) {
        // Codes 0, 2 and 100 hide both the slider group and the line row; every other code shows
        // them.
        if (type == 0 || type == 2 || type == 100) {
            UtilFunctions.animationOut((Activity) getContext(), findViewWithTag("groupSeekBar"), R.anim.fab_slide_out_to_right);
            UtilFunctions.animationOut((Activity) getContext(), findViewById(R.id.lineGroup), R.anim.fab_slide_out_to_right);
        } else {
            UtilFunctions.animationIn((Activity) getContext(), findViewWithTag("groupSeekBar"), R.anim.fab_slide_in_from_left);
            UtilFunctions.animationIn((Activity) getContext(), findViewById(R.id.lineGroup), R.anim.fab_slide_in_from_left);

        }
        if (type <= 2 || type == 100) {
            showLines(Arrays.asList(true, false, false, false));
            if (type == 1) {
                selectSeekBar(0);
            }
        } else if (type == 99) {
            showLines(Arrays.asList(false, true, false, false));
            selectSeekBar(1);
        } else
            showLines(Arrays.asList(true, true, true, true));
    }

    private void selectSeekBar(int which) {
        // Maps a line index to a seekBarIds index: 0 to 0, 1 and 2 to 1, and 3 to 2. The matching
        // slider slides in and the other two slide out.
        if (which > 1) --which;
        for (int i = 0; i < seekBarIds.size(); ++i) {
            View v = findViewById(seekBarIds.get(i));
            if (which == i)
                UtilFunctions.animationIn((Activity) getContext(), v, R.anim.fab_slide_in_from_left);
            else
                UtilFunctions.animationOut((Activity) getContext(), v, R.anim.fab_slide_out_to_right);
        }
    }

    /**
     * id is line + 1 from restoreState. A value of 1 fills the corner slider, 2 and 3 fill the
     * star slider, and anything else fills both paper sliders, each read back from the controller.
     */
    private void setSeekbarValue(int id) {
        if (id == 1) {
            SeekBarCompat bar = (SeekBarCompat) findViewById(R.id.seekBarRoundedCorner);
            // Inverse of the listener's progress/max scaling, e.g. corner 0.25 with max 100 gives
            // 25.
            bar.setProgress((int) (handler.getCorner() * bar.getMax()));
        } else if (id == 2 || id == 3) {
            SeekBarCompat bar = (SeekBarCompat) findViewById(R.id.seekBarStarRadius);
            // Inverse of a 0.1..1 range, e.g. radius 0.55 with max 100 gives 50.
            bar.setProgress((int) ((handler.getRadius() - 0.1f) / 0.9f * bar.getMax()));
        } else {
            SeekBarCompat bar = (SeekBarCompat) findViewById(R.id.seekBarPaperRadius);
            float value = handler.getOffsetX();
            bar.setProgress((int) ((value + 0.9f) / 0.9f * bar.getMax()));
            bar = (SeekBarCompat) findViewById(R.id.seekBarPaperRadius2);
            value = handler.getOffsetY();
            // Same 0.1..1 mapping as the radius bar: offset y 1.0 gives the bar's max.
            bar.setProgress((int) ((value - 0.1f) / 0.9f * bar.getMax()));
        }

    }

    /**
     * Order matters. applyShapeType first sets which line icons show, selectSeekBar then picks the
     * slider for the saved line, and setSeekbarValue fills it. The handler must already be set,
     * because the last step reads from it.
     */
    public void restoreState(int mode, int line) {
        applyShapeType(mode);
        selectSeekBar(line);
        setSeekbarValue(line + 1);
    }

    public void setHandler(StrokeController handler) {
        this.handler = handler;
    }
}
