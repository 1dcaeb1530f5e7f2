/*
 * Toolbar of edit actions for the collage's current sticker. setupView inflates the tab layout
 * into this view, and bindActions finds each button by its view tag and wires it to the
 * MainActivity's StickerView: rotate, scale, move sideways, flip, crop, swap and refresh. Every
 * handler casts the context to MainActivity at click time, so this view must live in that
 * activity. updateButtonVisibility reads the photo style and clip count only when it is called, so
 * the buttons reflect the state at that moment.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.BlurUtils;

import imaging.BitmapUtil;

import app.drawing.BitmapCallback;

public class FrameSettingView extends LinearLayout {
    public FrameSettingView(Context context) {

        super(context);
        setupView(context);
    }

    public FrameSettingView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        setupView(context);
    }

    private void bindActions(View view) {

        MainActivity activity = (MainActivity) getContext();
        ((LinearLayout) view.findViewWithTag("insertPhoto")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button inserts nothing itself; it fires onStickerRelease with the current
                // sticker on the registered listener, and does nothing when no listener is set.
                StickerView stickerView = ((MainActivity) getContext()).getStickerView();
                if (stickerView.getOnStickerOperationListener() != null) stickerView.getOnStickerOperationListener().onStickerRelease(((MainActivity) getContext()).getCurrentSticker());
            }
        });

        ((LinearLayout) view.findViewWithTag("onRotateLeft")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                // Each tap rotates by a fixed step of -5.0; the right button uses +5.0.
                activity.getStickerView().rotateSticker(activity.getCurrentSticker(), -5.0f);
            }
        });

        ((LinearLayout) view.findViewWithTag("onRotateRight")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                activity.getStickerView().rotateSticker(activity.getCurrentSticker(), 5.0f);
            }
        });

        ((LinearLayout) view.findViewWithTag("onZoomIn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                // Zoom in passes a factor of 1.05 and zoom out 0.95.
                activity.getStickerView().scaleSticker(activity.getCurrentSticker(), 1.05f);
            }
        });

        ((LinearLayout) view.findViewWithTag("onZoomOut")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                activity.getStickerView().scaleSticker(activity.getCurrentSticker(), 0.95f);
            }
        });

        ((LinearLayout) view.findViewWithTag("onMoveLeft")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                // Moves horizontally only, with dx -10 and dy 0; the right button passes +10.
                activity.getStickerView().translateSticker(activity.getCurrentSticker(), -10.0f, 0.0f);
            }
        });

        ((LinearLayout) view.findViewWithTag("onMoveRight")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                activity.getStickerView().translateSticker(activity.getCurrentSticker(), 10.0f, 0.0f);
            }
        });

        ((LinearLayout) view.findViewWithTag("flipHPhoto")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).getStickerView().flipCurrentSticker(1);
            }
        });

        ((LinearLayout) view.findViewWithTag("onCrop")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getContext();
                // The crop toolbar is shown before loading, and both callbacks below hide it
                // again.
                activity.showToolbar(R.id.cropToolbar, true);

                // The crop toolbar is found through the StickerView's parent, so it must sit in
                // that parent's tree with id cropToolbar.
                CropImageCtrlView cropToolbar = (CropImageCtrlView) ((ViewGroup) activity.getStickerView().getParent()).findViewById(R.id.cropToolbar);
                // The current sticker's drawable is converted to a Bitmap for cropping;
                // getCurrentSticker is dereferenced without a check.
                cropToolbar.loadImage(BitmapUtil.toBitmap(activity.getCurrentSticker().getDrawable()), new BitmapCallback() {
                    @Override
                    public void onClose() {
                        activity.showToolbar(R.id.cropToolbar, false);
                    }

                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // The cropped bitmap replaces the current frame image.
                        activity.getStickerView().setCurrentFrameImage(new BitmapDrawable(activity.getResources(), bitmap));

                        // In photo style 7 the background is a blurred copy of the photo, so it is
                        // rebuilt from the cropped bitmap at the percent read from the
                        // blurPipToolbar view.
                        if (activity.getPhotoStyle() == 7) {
                            BlurPIPView blurPIPView = (BlurPIPView) activity.findViewById(R.id.blurPipToolbar);
                            Bitmap blurBitmap = BlurUtils.getBlurImage(getContext(), bitmap, blurPIPView.getBlurPercent());
                            activity.getStickerView().setBackgroundFit(new BitmapDrawable(activity.getResources(), blurBitmap));
                        }

                        // Redraw with the new image before hiding the crop toolbar.
                        activity.getStickerView().invalidate();
                        activity.showToolbar(R.id.cropToolbar, false);
                    }

                });
            }
        });

        ((LinearLayout) view.findViewWithTag("onSwap")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                // invalidate forces a redraw after the mode toggle.
                activity.getStickerView().toggleFlipClipMode();
                activity.getStickerView().invalidate();
            }
        });

        ((LinearLayout) view.findViewWithTag("onDelete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) FrameSettingView.this.getContext();
                // Delete calls refreshCollage on the activity rather than removing a sticker here.
                activity.refreshCollage();
            }
        });
    }

    private void setupView(Context context) {
        // Inflated with this as root, so findViewWithTag here and in updateButtonVisibility
        // searches the same tree.
        View view = ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.frame_setting_action_bar_tab, this);
        bindActions(view);
    }

    public void updateButtonVisibility() {
        MainActivity activity = (MainActivity) getContext();
        // Delete shows only in photo styles 2 and 8, and swap, in the next statement, only with at
        // least two clip stickers to exchange.
        boolean showDelete = (activity.getPhotoStyle() == 2) || (activity.getPhotoStyle() == 8);

        ((LinearLayout) findViewWithTag("onSwap")).setVisibility(activity.getStickerView().getClipStickerCount() > 1 ? VISIBLE : View.INVISIBLE);

        // INVISIBLE rather than GONE keeps the button's space, so the other toolbar buttons do not
        // shift.
        LinearLayout layout = (LinearLayout) findViewWithTag("onDelete");
        if (showDelete)
            layout.setVisibility(VISIBLE);
        else
            layout.setVisibility(View.INVISIBLE);
    }
}
