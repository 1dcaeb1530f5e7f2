/*
 * Builds a stroke settings panel from the stroke_tab layout: an on/off switch, a thickness seek
 * bar, a row of four line-style images and a colour list whose first entry opens a colour picker
 * dialog. Every control reports through the OptionListener given to setHandler: onAmount sends
 * thickness as a fraction of the seek bar maximum, onFlag(false) reports the switch turning off,
 * onValue sends the line style index and onColor sends the chosen colour. Touching a style, colour
 * or the slider while the switch is off first turns the switch on, so its listener sends the
 * current amount before anything else. setValue pushes a fraction back into the seek bar and
 * switch.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

import com.bumptech.glide.request.RequestOptions;

import adapters.ColorListAdapter;

import app.drawing.IntViewBinder;
import app.drawing.OptionListener;

public class StrokeSettingView extends LinearLayout {
    private OptionListener handler;
    /**
     * Seek bar position used at start, and again whenever the switch turns on while the bar sits
     * at zero.
     */
    final int defaultProgress=5;
    public StrokeSettingView(Context context) {
        super(context);
        setupView(context);
    }


    public StrokeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Wires every control of the inflated layout; the handler is only read inside listeners, so
     * setHandler must run before the user touches anything.
     */
    private void initControls(View view) {
        final SwitchCompat strokeSwitch = (SwitchCompat)view.findViewById(R.id.switchStroke);

        final SeekBarCompat seekBar = (SeekBarCompat)view.findViewById(R.id.seekBarStroke);
        seekBar.setProgress(defaultProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags report here; programmatic setProgress calls, such as the reset
                // to defaultProgress in the switch listener, arrive with fromUser false and are
                // ignored.
                if (fromUser) {
                    // Turning the switch on fires its own listener, which already reports the
                    // amount, so the else branch keeps it from being sent twice.
                    if (!strokeSwitch.isChecked())
                        strokeSwitch.setChecked(true);
                    else {
                        // The amount is a fraction of the maximum: progress 30 on a bar whose
                        // maximum is 100 gives 0.3.
                        handler.onAmount(progress * 1.0f / seekBar.getMax());
                    }
                }
            }
        });

        strokeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // A zero width would switch the stroke on with nothing visible, so the bar
                    // snaps back to defaultProgress before the amount is sent.
                    if(seekBar.getProgress()==0)
                        seekBar.setProgress(defaultProgress);
                    handler.onAmount(seekBar.getProgress()*1.0f/seekBar.getMax());
                }
                else {
                    // Turning off only clears the flag; the seek bar keeps its position for the
                    // next time the switch turns on.
                    handler.onFlag(false);
                }
            }
        });

        // One seventh of the screen width with integer division: on a 1080-pixel-wide screen each
        // style image is 154 by 77 pixels with a 38-pixel right margin.
        final int buttonWidth=getResources().getDisplayMetrics().widthPixels/7;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                buttonWidth,
                buttonWidth/2);
        param.setMargins(0,0,buttonWidth/4,0);
        LinearLayout horizontalLineLayout=(LinearLayout) view.findViewById(R.id.horizontalLineType);
        // Four line styles, border0.png to border3.png in the Shape asset folder; the loop index
        // is what onValue receives as the chosen style.
        for(int i=0;i<=3;i++)
        {
            ImageView button=new ImageView(getContext());
            button.setLayoutParams(param);
            String linePath="file:///android_asset/Shape/border"+i+".png";
            // Copied into a final local so each click listener keeps its own index instead of the
            // changing loop variable.
            final int option=i;
            Glide.with(getContext()).load(linePath).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!strokeSwitch.isChecked())
                        strokeSwitch.setChecked(true);
                    handler.onValue(option);
                }
            });
            horizontalLineLayout.addView(button);
        }

        int colorButtonWidth =getResources().getDisplayMetrics().widthPixels/7;
        LinearLayout.LayoutParams lpBasicColors=new LinearLayout.LayoutParams(colorButtonWidth, colorButtonWidth);
        // The picker entry is square while plain swatches are half as wide but equally tall.
        LinearLayout.LayoutParams lpBasicColors2=new LinearLayout.LayoutParams(colorButtonWidth/2, colorButtonWidth);
        final ArrayList<Integer> basicColors= UtilFunctions.getListColorFromResource(getContext(), R.array.basic_color_list);
        // 9999 marks the entry that opens the color picker dialog
        basicColors.add(0, 9999);
        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        // The adapter creates a plain ImageButton per entry and binds it by value, so the same
        // marker test decides both its look and its click action.
        recyclerView.setAdapter(new ColorListAdapter(basicColors, new IntViewBinder() {
            @Override
            public View getView() {
                return new ImageButton(getContext());
            }

            @Override
            public void bindView(View view, final int color) {
                ImageButton button=(ImageButton)(view);
                if(color==9999) {
                    button.setBackgroundResource(R.drawable.ic_colorize);
                    button.setLayoutParams(lpBasicColors);
                }
                else {
                    button.setBackgroundColor(color);
                    button.setLayoutParams(lpBasicColors2);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(color==9999) {
                            if(!strokeSwitch.isChecked())
                                strokeSwitch.setChecked(true);
                            ColorPickerDialogBuilder.with(getContext())
                                    .setTitle("Choose color")
                                    .initialColor(Color.GREEN)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setOnColorChangedListener(new OnColorChangedListener() {
                                        @Override
                                        public void onColorChanged(int color) {

                                        }
                                    })
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            // A picked colour goes through onColor, just like a
                                            // tapped swatch.
                                            handler.onColor(selectedColor);
                                            // A draw from 0 to 99 equals 2 about once in a hundred
                                            // picks; only then is onAdWaitTrigger(false) called,
                                            // which needs the hosting context to be a BaseActivity
                                            // or the cast throws.
                                            Random rand = new Random();
                                            int tmp = rand.nextInt(100);
                                            if (tmp == 2) {
                                                ((BaseActivity) getContext()).onAdWaitTrigger(false);
                                            }
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .build()
                                    .show();

                        }
                        else
                        {
                            if(!strokeSwitch.isChecked())
                                strokeSwitch.setChecked(true);
                            handler.onColor(color);
                            // The same one-in-a-hundred draw as after a colour picked in the
                            // dialog.
                            Random rand=new Random();
                            int tmp=rand.nextInt(100);
                            if(tmp==2)
                            {
                                ((BaseActivity) getContext()).onAdWaitTrigger(false);
                            }
                        }
                    }
                });
            }
        }));
    }
    private void setupView(Context context)
    {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view, so findViewById on this finds the same children as on view.
        View view=inflater.inflate(R.layout.stroke_tab, this);
        initControls(view);
    }

    public void setHandler(OptionListener handler)
    {
        this.handler=handler;
    }

    /**
     * Sets the controls from a fraction of the maximum: 0.25 with a maximum of 100 becomes
     * progress 25 and a checked switch, while 0 unchecks it.
     */
    public void setValue(float value){
        SwitchCompat strokeSwitch = (SwitchCompat)findViewById(R.id.switchStroke);

        SeekBarCompat seekBar = (SeekBarCompat)findViewById(R.id.seekBarStroke);
        int progress= Math.round(value * seekBar.getMax());
        seekBar.setProgress(progress);
        // A change of checked state fires the switch listener, so the handler hears onAmount or
        // onFlag(false) as if the user had toggled it; an unchanged state sends nothing.
        strokeSwitch.setChecked(progress>0);
    }


}
