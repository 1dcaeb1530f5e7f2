/*
 * Offers a blur-strength seek bar for the StickerView owned by MainActivity: on release it blurs
 * the current clip sticker's bitmap by progress over max and sets that as a fitted background. The
 * remove button asks MainActivity to hide this toolbar. getBlurPercent reads the same fraction
 * straight from the bar, so the bar is the only state.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.BlurUtils;
import com.cyrira.util.Constants;

public class BlurPIPView extends LinearLayout {

    public BlurPIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public BlurPIPView(Context context) {
        super(context);
        setupView(context);
    }

    private void bindControls(View view) {
        SeekBarCompat seekBar = view.findViewById(R.id.seekBarBlurPip);
        // The starting position is the PIP_BLUR_BG constant read as a fraction of the bar's
        // maximum, truncated to a whole step.
        seekBar.setProgress((int) (seekBar.getMax() * Constants.PIP_BLUR_BG));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Requires the host to be a MainActivity and the current clip sticker's drawable
                // to be a BitmapDrawable.
                StickerView stickerView = ((MainActivity) getContext()).getStickerView();
                Bitmap bitmapFromDrawable = ((BitmapDrawable) stickerView.getCurrentClipSticker().getDrawable()).getBitmap();
                // Multiplying by 1.0f first forces float division, e.g. 30 of 100 gives 0.3 rather
                // than 0.
                Bitmap blurImage = BlurUtils.getBlurImage(getContext(), bitmapFromDrawable, 1.0f * seekBar.getProgress() / seekBar.getMax());
                stickerView.setBackgroundFit(new BitmapDrawable(getResources(), blurImage));
                stickerView.invalidate();
            }
        });
        ((ImageButton) findViewWithTag("remove")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).showToolbar(R.id.blurPipToolbar, false);
            }
        });
    }

    private void setupView(Context context) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blur_pip, this);
        bindControls(view);
    }

    public float getBlurPercent() {
        SeekBarCompat seekBarCompat = findViewById(R.id.seekBarBlurPip);
        return 1.0f * seekBarCompat.getProgress() / seekBarCompat.getMax();
    }

}
