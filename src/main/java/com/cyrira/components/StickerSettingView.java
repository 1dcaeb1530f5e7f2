/*
 * Inflates a sticker action bar whose tagged buttons and opacity slider forward straight to the
 * EditorListener passed to setSettingHandler. That listener must be set before the user touches
 * anything, since no callback checks it for null. setValue moves the slider from code without
 * echoing the change back to the listener.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.R;

import app.drawing.EditorListener;

/**
 * Action bar for a user sticker. Each tagged button forwards to the EditorListener: insertPhoto to
 * onInsertPhoto, onRotate to onRotate, toFront to onBringToFront, onCrop to onCrop.
 */
public class StickerSettingView extends LinearLayout {

    /**
     * Target for every button press and every user opacity change.
     */
    private EditorListener settingHandler;

    public StickerSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public StickerSettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(context);

    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_sticker_setting_action_bar_tab, this);
        bindListeners(view);
    }

    /**
     * Every control is looked up by tag, so the inflated layout must contain the four tagged
     * LinearLayouts and a SeekBarCompat tagged opacity. A missing tag makes the matching
     * setOnClickListener or cast throw while the view is being built.
     */
    private void bindListeners(View view) {
        ((LinearLayout) view.findViewWithTag("insertPhoto")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onInsertPhoto();
            }
        });
        ((LinearLayout) view.findViewWithTag("onRotate")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("User sticker rotate");
                settingHandler.onRotate();
            }
        });
        ((LinearLayout) view.findViewWithTag("toFront")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onBringToFront();
            }
        });
        ((LinearLayout) view.findViewWithTag("onCrop")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onCrop();
            }
        });
        SeekBarCompat opacity = (SeekBarCompat) view.findViewWithTag("opacity");
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the listener, which lets setValue sync the bar without
                // firing onProgress. Progress is passed unscaled, so 128 stays 128.
                if (!fromUser) return;
                settingHandler.onProgress(progress);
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
     * Sets the raw progress; SeekBar clamps values outside its range.
     */
    public void setValue(int value) {
        SeekBar opacity = (SeekBarCompat) findViewWithTag("opacity");
        opacity.setProgress(value);
    }

    public void setSettingHandler(EditorListener settingHandler) {
        this.settingHandler = settingHandler;
    }
}
