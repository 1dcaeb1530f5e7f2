/*
 * Hosts a crop editor: it inflates crop_image_layout into itself, wires its buttons by tag, and
 * fills a row of aspect-ratio tiles that reshape the crop frame of the embedded CropImageView.
 * loadImage must run before the close, apply or crop buttons are tapped, because their listeners
 * call the BitmapCallback it stores. Apply and crop both hand the cropped bitmap to that callback.
 * Then, about once in a hundred taps, they call onAdWaitTrigger(false) on the hosting activity.
 * For that call the context must be a BaseActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.BitmapCallback;

public class CropImageCtrlView extends LinearLayout {

    private CropImageView cropImageView;
    /**
     * Assigned only by loadImage and null before then, so the close, apply and crop listeners
     * depend on loadImage having run.
     */
    private BitmapCallback handler;

    public CropImageCtrlView(Context context) {
        super(context);
        setupView(context);
    }

    public CropImageCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Each call replaces the callback, so only the most recent caller gets results from the
     * buttons below.
     */
    public void loadImage(Bitmap bitmap, BitmapCallback completionHandler) {
        handler = completionHandler;
        this.cropImageView.setImageBitmap(bitmap);
    }

    private void bindViews(View view) {
        // Assigned before setupRatioGrid and the button listeners, which all reach this field when
        // clicked.
        cropImageView = view.findViewById(R.id.cropImageView);
        setupRatioGrid(view);
        ((ImageView) view.findViewWithTag("onCloseClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close reports through onClose and delivers no bitmap.
                handler.onClose();
            }
        });

        ((LinearLayout) view.findViewWithTag("onRotateClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Rotation adds up over taps: four taps turn the image back to where it started.
                cropImageView.rotateImage(90);
            }
        });

        ((ImageView) view.findViewWithTag("onApplyClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                // The callback receives the bitmap before the random check, so the result is
                // delivered even when the ad branch runs.
                handler.onBitmap(bitmap);
                Random rand = new Random();
                // nextInt(100) returns 0 to 99, so n == 2 holds on about one tap in a hundred.
                int n = rand.nextInt(100);
                if (n == 2) {
                    // Throws ClassCastException if this view was created with a context that is
                    // not a BaseActivity.
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.onAdWaitTrigger(Boolean.FALSE);
                }
            }
        });

        // Unlike the other tagged views, this one is not cast, so any view type with the onCrop
        // tag works; it does the same as the apply button.
        view.findViewWithTag("onCrop").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bitmap bitmap = cropImageView.getCroppedImage();
                handler.onBitmap(bitmap);
                Random rand = new Random();
                int n = rand.nextInt(100);
                if (n == 2) {
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.onAdWaitTrigger(Boolean.FALSE);
                }
            }
        });

        ((Button) view.findViewWithTag("setRectangleShapeClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The chosen shape stays until another shape button is tapped; loadImage does not
                // reset it.
                cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            }
        });

        ((Button) view.findViewWithTag("setOvalShapeClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            }
        });
    }

    private void setupRatioGrid(View view) {
        LinearLayout tableLayout = view.findViewById(R.id.cropLayout);
        // Thumbnails and labels are parallel lists: index i of each describes the same tile, so
        // both must keep the same length and order.
        List<Integer> images = Arrays.asList(
                R.drawable.layout_crop_custom,
                R.drawable.thumb_photogrid_background_1_1,
                R.drawable.thumb_photogrid_background_1_2,
                R.drawable.thumb_photogrid_background_2_1,
                R.drawable.thumb_photogrid_background_2_3,
                R.drawable.thumb_photogrid_background_3_2,
                R.drawable.thumb_photogrid_background_4_5,
                R.drawable.thumb_photogrid_background_5_4,
                R.drawable.thumb_photogrid_background_3_4,
                R.drawable.thumb_photogrid_background_4_3,
                R.drawable.thumb_photogrid_background_9_16,
                R.drawable.thumb_photogrid_background_16_9,
                R.drawable.thumb_photogrid_background_9_21,
                R.drawable.thumb_photogrid_background_21_9
        );

        // Labels are also data: the click handler below parses them, so each one except "Free"
        // must be two integers separated by a colon.
        List<String> labels = Arrays.asList(
                "Free","1:1","1:2","2:1","2:3","3:2","4:5","5:4","3:4","4:3","9:16","16:9","9:21","21:9"
        );

        // Sizes tiles so that about eight fit across; on a 1080 px wide screen, (1080 - 35) / 8 =
        // 130 px squares.
        int sizePixels = (getResources().getDisplayMetrics().widthPixels - 35) / 8;
        // A single LayoutParams instance is shared by all fourteen tiles, so changing it resizes
        // every tile.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizePixels, sizePixels);
        layoutParams.setMargins(5, 0, 0, 5);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < images.size(); ++i) {
            // Inflated without attaching so the shared params can be set first; the tile is added
            // to the row explicitly below.
            View layout = inflater.inflate(R.layout.grid_layout_item, tableLayout, false);

            layout.setLayoutParams(layoutParams);

            // Add image to layout
            ImageView imageView = layout.findViewById(R.id.button_image_id);

            // skipMemoryCache keeps these small drawables out of Glide's memory cache; the spinner
            // shows until each load finishes.
            Glide.with(this)
                    .load(images.get(i))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.loading_spinner)
                    )
                    .into(imageView);

            TextView textView = layout.findViewById(R.id.button_text_id);
            textView.setIncludeFontPadding(false);
            textView.setPadding(0, 0, 0, 0);
            textView.setText(labels.get(i));

            // Add layout to table
            tableLayout.addView(layout);

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label from the tapped tile itself rather than capturing i, so the
                    // ratio always matches the text shown.
                    String label = ((TextView)v.findViewById(R.id.button_text_id)).getText().toString();

                    if (label.equals("Free")) {
                        // "Free" only unlocks the ratio; the crop frame keeps its current size.
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        // For "16:9" the tokens are ["16", "9"], giving setAspectRatio(16, 9)
                        // before the ratio is fixed.
                        String[] tokens = label.split(":", -1);

                        cropImageView.setAspectRatio(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
                        cropImageView.setFixedAspectRatio(true);
                    }
                }
            });
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout, so the returned view is this control and
        // lookups search its children.
        View view = inflater.inflate(R.layout.crop_image_layout, this);
        // Clickable so that touches on empty areas stop at this control instead of reaching views
        // behind it.
        view.setClickable(true);
        bindViews(view);
    }
}
