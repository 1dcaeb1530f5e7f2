/*
 * Provides shadow controls: an on/off switch, a seek bar for shadow size, and a row of colour
 * swatches led by a picker entry. The switch and seek bar report a size from 0 to 1 through
 * onScale. Turning the switch off reports onToggle(false), and a colour choice reports onSelect.
 * Touching the size or a colour first turns the switch on. The controls are wired during
 * construction, so setHandler must run before the user interacts.
 */
package com.cyrira.components;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

import adapters.ColorListAdapter;

import app.drawing.IntViewBinder;
import app.drawing.ToolListener;

public class ShadowSettingView extends LinearLayout {

    private ToolListener handler;
    /**
     * Used at construction and whenever the switch turns on with progress at 0; setInitValue after
     * construction changes only the latter.
     */
    private int initialValue = 5;

    public ShadowSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public ShadowSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupControls(View parent) {

        final SwitchCompat switchShadow = (SwitchCompat) parent.findViewById(R.id.switchShadow);

        final SeekBarCompat seekBar = (SeekBarCompat) parent.findViewById(R.id.seekBarShadow);
        // This runs before any listener is attached, so nothing reaches the handler.
        seekBar.setProgress(initialValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, so setProgress calls from code, here and in setValue, are
                // not forwarded.
                if (fromUser) {
                    // When the switch is off, turning it on lets the switch listener report the
                    // scale, so the value is not sent twice.
                    if (!switchShadow.isChecked())
                        switchShadow.setChecked(true);
                    else
                        handler.onScale((progress * 1.0f) / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off sends onToggle(false) and leaves the progress alone;
                // turning it on sends a scale instead of onToggle(true).
                if (isChecked) {
                    // Progress 0 would enable a zero-size shadow, so the initial value is restored
                    // first; for example, with a max of 100 and an initial value of 5, the handler
                    // gets 0.05.
                    if (seekBar.getProgress() == 0)
                        seekBar.setProgress(initialValue);
                    handler.onScale((seekBar.getProgress() * 1.0f) / seekBar.getMax());
                }
                else
                    handler.onToggle(isChecked);
            }
        });

        // The picker entry is a square one seventh of the screen width, and swatches are half as
        // wide; for example, 1080 px gives 154 by 154 and 77 by 154.
        final int sizeItem = getResources().getDisplayMetrics().widthPixels / 7;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeItem, sizeItem);
        final LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(sizeItem/2, sizeItem);

        ArrayList<Integer> colors = UtilFunctions.getListColorFromResource(getContext(), R.array.basic_color_list);
        // 9999 at index 0 marks the entry that opens the colour picker instead of a swatch;
        // bindView and the click handler both test for it.
        colors.add(0, 9999); // add special value
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new ColorListAdapter(colors, new IntViewBinder() {
            @Override
            public View getView() {
                // Layout params are applied in bindView, because they differ by entry.
                return new ImageButton(getContext());
            }
            @Override
            public void bindView(View view, final int color) {
                ImageButton imageButton = (ImageButton) view;
                if (color == 9999) {
                    imageButton.setBackgroundResource(R.drawable.ic_colorize);
                    imageButton.setLayoutParams(params);
                }
                else {
                    imageButton.setBackgroundColor(color);
                    imageButton.setLayoutParams(swatchParams);
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (color == 9999) {
                            if (!switchShadow.isChecked())
                                switchShadow.setChecked(true);

                            // The picker opens at green each time and sends its choice only on ok;
                            // changes while dragging are ignored.
                            ColorPickerDialogBuilder.with(getContext()).setTitle("Choose color").initialColor(Color.GREEN)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                                    .setOnColorChangedListener(new OnColorChangedListener() {
                                        @Override
                                        public void onColorChanged(int selectedColor) {
                                        }

                                    }).setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    handler.onSelect(selectedColor);
                                    // This is one chance in 45 per picked colour, as nextInt(45)
                                    // returns 0 to 44; the context must be a BaseActivity.
                                    if (new Random().nextInt(45) == 2)
                                        ((BaseActivity)getContext()).onAdWaitTrigger(false);
                                }
                            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).build().show();
                        }
                        else {
                            // As with a seek bar drag, turning the switch on sends the current
                            // scale before the colour.
                            if (!switchShadow.isChecked())
                                switchShadow.setChecked(true);
                            handler.onSelect(color);
                            // Plain swatches make this call half as often: one chance in 90.
                            if (new Random().nextInt(90) == 2)
                                ((BaseActivity)getContext()).onAdWaitTrigger(false);
                        }
                    }
                });
            }
        }));
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this view returns this view, so setupControls searches its own children.
        View view = inflater.inflate(R.layout.shadow_tab, this);

        setupControls(view);
    }

    public void setHandler(ToolListener handler) {
        this.handler = handler;
    }

    /**
     * Changes only the value used when the switch next turns on with zero progress, because the
     * seek bar was set at construction.
     */
    public void setInitValue(int value) { this.initialValue = value; }

    public void setValue(float value) {
        SwitchCompat switchShadow = (SwitchCompat) findViewById(R.id.switchShadow);
        SeekBarCompat seekBar = (SeekBarCompat) findViewById(R.id.seekBarShadow);
        if (switchShadow != null && seekBar != null) {
            // Maps a 0-to-1 value back to progress, for example 0.25 with a max of 100 gives 25; a
            // result of 0 turns the switch off.
            int scaleValue = Math.round(value * seekBar.getMax());
            seekBar.setProgress(scaleValue);
            // When the state changes, setChecked still fires the switch listener, so this call
            // reaches the handler as onScale or onToggle(false).
            switchShadow.setChecked(scaleValue > 0);
        }
    }

}
