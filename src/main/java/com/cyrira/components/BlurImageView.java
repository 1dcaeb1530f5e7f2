/*
 * Edits a bitmap on a StickerView: the bitmap becomes a sticker over a background made from a
 * blurred copy of itself, or from a cascade of blurred layers for sticker types 6 and 14. setImage
 * stores the bitmap and the BitmapCallback, then refreshImage, posted until the view is laid out,
 * reads the type from MainActivity, sizes the canvas and builds the background. The blur, cascade
 * count and cascade distance setters rebuild the background from sourceBitmap, so they assume an
 * image has been set. Close and apply clear sourceBitmap and hand the result or the close back to
 * the callback.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.collage.fragments.ToolOptionFragment;
import app.drawing.BitmapCallback;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.BlurUtils;
import com.cyrira.util.Constants;

import java.util.Random;

import stickers.CollageItem;
import stickers.StickerItem;

public class BlurImageView extends LinearLayout {


    private Bitmap sourceBitmap = null;

    private BitmapCallback handler;

    private StickerView stickerView;

    private IconTextSmartTab tabs;

    /**
     * Blur strength handed to BlurUtils; it is kept across images.
     */
    private float blurPercent = 0.4f;

    /**
     * Number of cascade layers; the public getter and setter expose it minus 2, so the default 5
     * shows as 3.
     */
    private int cascadingCount = 5;

    /**
     * Scaled by 0.3 in applyCascading to give the fraction of the background each layer steps in
     * by.
     */
    private float cascadingDistance = 0.33f;

    /**
     * Canvas aspect ratio with heightRatio; 0 in either means the source bitmap's own size is
     * used.
     */
    private int widthRatio;

    private int heightRatio;

    /**
     * Read from MainActivity on each refresh; it chooses cascade or plain blur, the visible tabs,
     * the sticker icons and the sticker shape.
     */
    private int stickerType;

    public BlurImageView(Context context) {
        super(context);
        setupView(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void applyCascading() {
        // With the defaults, distance is 0.3 * 0.33 = 0.099 and 5 * 0.099 = 0.495 stays under the
        // cap; with 10 layers, 0.99 exceeds it, so each step becomes 0.07.
        float distance = 0.3f * cascadingDistance;
        float inset = distance;
        // Keep the whole cascade within 70% of the background
        if ((cascadingCount * distance) > 0.7f) {
            inset = 0.7f / cascadingCount;
        }
        float spacing = inset;
        // Half of the whole cascade width becomes the margin on each side so the rect is centred;
        // with the defaults inset is 0.2475 and end is 0.7525.
        inset = (inset * cascadingCount) / 2.0f;
        float end = 1.0f - inset;
        // The rect is in the background sticker's own pixels, truncated to whole numbers, then
        // mapped into view coordinates by the background's matrix.
        RectF rectF = new RectF((int) (stickerView.getBackgroundSticker().getWidth() * inset), (int) (stickerView.getBackgroundSticker().getHeight() * inset), (int) (stickerView.getBackgroundSticker().getWidth() * end), (int) (end * stickerView.getBackgroundSticker().getHeight()));
        stickerView.getBackgroundSticker().getMatrix().mapRect(rectF);
        Bitmap cascadingBitmap;
        Path path = null;
        // Type 14 passes an extra argument of 2 and no clip path; other types clip the cascade to
        // the rect.
        if (stickerType == 14) {
            cascadingBitmap = BlurUtils.getCascadingBitmap(getContext(), sourceBitmap, blurPercent, widthRatio, heightRatio, cascadingCount, spacing, 2);
        } else {
            cascadingBitmap = BlurUtils.getCascadingBitmap(getContext(), sourceBitmap, blurPercent, widthRatio, heightRatio, cascadingCount, spacing);
            path = new Path();
            path.addRect(rectF, Path.Direction.CW);
        }

        stickerView.setBackgroundDrawableInPath(new BitmapDrawable(getResources(), cascadingBitmap), rectF, path);
        stickerView.invalidate();
    }

    private void setupControls(View view) {
        stickerView = view.findViewById(R.id.blurImageView);
        ((ImageView) view.findViewWithTag("onCloseClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the reference means the setters must not run again until setImage
                // supplies a new bitmap.
                sourceBitmap = null;
                handler.onClose();
            }
        });
        ((ImageView) view.findViewWithTag("onApplyClick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceBitmap = null;
                // Renders the whole sticker view, sticker and blurred background together, into
                // one bitmap for the callback; the ad then has a 1 in 90 chance.
                Bitmap bitmap = stickerView.createBitmap();
                handler.onBitmap(bitmap);
                if (new Random().nextInt(90) == 2) {
                    ((BaseActivity) getContext()).onAdWaitTrigger(false);
                }
            }
        });
        // Behaves exactly like the apply button.
        view.findViewWithTag("onBlur").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceBitmap = null;
                Bitmap bitmap = stickerView.createBitmap();
                handler.onBitmap(bitmap);
                if (new Random().nextInt(90) == 2) {
                    ((BaseActivity) getContext()).onAdWaitTrigger(false);
                }
            }
        });
        tabs = (IconTextSmartTab) findViewById(R.id.blurTab);
        // Icons and names are paired by index, four of each; pager positions 0 to 3 are what
        // syncToolView receives.
        Object[] icons = {R.drawable.format, R.drawable.ic_aspect_ratio, R.drawable.ic_shape, R.drawable.ic_border_style};
        Context context = getContext();
        String[] tabNames = {context.getString(R.string.text_toolbar_format), context.getString(R.string.ratio), context.getString(R.string.shape), context.getString(R.string.border)};
        tabs.showTabs(icons, tabNames, ToolOptionFragment.class);
        tabs.hideCloseButton();
        tabs.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change lets ToolOptionFragment set up its page against this view.
                ToolOptionFragment.syncToolView(tabs.getViewPager(), position, BlurImageView.this);
            }
        });
    }

    private void refreshImage() {
        StickerItem stickerItem;
        // Requires the host context to be a MainActivity.
        stickerType = ((MainActivity) getContext()).getExtraSetting();
        // Types 7, 1, 6 and 14 start with a 1:1 canvas; any other type keeps the source bitmap's
        // size.
        if (stickerType == 7 || stickerType == 1 || stickerType == 6 || stickerType == 14) {
            widthRatio = 1;
            heightRatio = 1;
        } else {
            heightRatio = 0;
            widthRatio = 0;
        }
        // Type 7 hides the second tab and clears the divider colour.
        if (stickerType == 7) {
            tabs.getTabViews().setDividerColors(0);
            tabs.getTabViews().getTabAt(1).setVisibility(View.GONE);
        }
        // Types 7, 6 and 14 drop the first sticker icon, and only when exactly four are present,
        // so repeated refreshes remove it once.
        if ((stickerType == 7 || stickerType == 6 || stickerType == 14) && stickerView.getIcons().size() == 4) {
            stickerView.getIcons().remove(0);
        }
        // No cascade refresh here because the background is rebuilt below anyway.
        updateCanvasSize(widthRatio, heightRatio, false);
        // The first image adds a sticker; later images replace the drawable of sticker 0 instead
        // of adding another, and the cast assumes sticker 0 is a StickerItem.
        if (stickerView.getStickerCount() == 0) {
            stickerItem = new StickerItem(new BitmapDrawable(getResources(), sourceBitmap));
            stickerView.addSticker(stickerItem);
        } else {
            stickerItem = (StickerItem) stickerView.getSticker(0);
            if (stickerItem != null) {
                stickerItem.setDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            }
        }
        if (stickerItem != null) {
            // Border and corner radius are reset for each new image.
            stickerItem.setBorderWidth(0.0f);
            stickerItem.setCornerRadius(0.0f);
            if (stickerType == 14) {
                stickerItem.setShapeType(2);
            }
        }
        // Same branching as setBlurPercent: cascade for types 6 and 14, one blurred copy as
        // background otherwise.
        if (stickerType == 6 || stickerType == 14) {
            applyCascading();
        } else {
            Bitmap blurImage = BlurUtils.getBlurImage(getContext(), sourceBitmap, blurPercent);
            stickerView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurImage));
        }
        stickerView.invalidate();
    }

    private void setupView(Context context) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blur_image_layout, this);
        // Being clickable, the view consumes touches so they do not reach views beneath it.
        view.setClickable(true);
        setupControls(view);
    }

    public void setBlurPercent(float percent) {
        blurPercent = percent;
        if (stickerType == 6 || stickerType == 14) {
            applyCascading();
        } else {
            Bitmap blurImage = BlurUtils.getBlurImage(getContext(), sourceBitmap, blurPercent);
            stickerView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurImage));
        }
        stickerView.invalidate();
    }

    public IconTextSmartTab getActionBar() {
        return tabs;
    }

    public float getBlurPercent() {
        return blurPercent;
    }

    public float getCascadingDistance() {
        return cascadingDistance;
    }

    public int getCascadingNumber() {
        // The offset of 2 means a displayed number of 0 is two layers; setCascadingNumber adds it
        // back.
        return cascadingCount - 2;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setCascadingDistance(float distance) {
        cascadingDistance = distance;
        applyCascading();
    }

    public void setCascadingNumber(int number) {
        cascadingCount = number + 2;
        applyCascading();
    }

    /**
     * Computes the canvas size from a ratio. For a 800x600 source at 3:4, minSize is 600, height
     * is 2400 if MAXIMUM_IMAGE_SIZE is at least that, and width is 3 * 2400 / 4 = 1800; at 1:1 the
     * canvas is 800x800.
     */
    public void updateCanvasSize(int sizeType, int sizeSubType, boolean shouldRefresh) {
        widthRatio = sizeType;
        heightRatio = sizeSubType;
        int width;
        int height;

        // A zero in either part of the ratio keeps the source size.
        if (sizeType == 0 || sizeSubType == 0) {
            width = sourceBitmap.getWidth();
            height = sourceBitmap.getHeight();
        }
        else if (sizeType == sizeSubType) {
            width = height = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        else {
            int minSize = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            if (sizeType < sizeSubType) {
                height = Math.min(minSize * sizeSubType, Constants.MAXIMUM_IMAGE_SIZE);
                width = (sizeType * height) / sizeSubType;
            }
            else {
                width = Math.min(minSize * sizeType, Constants.MAXIMUM_IMAGE_SIZE);
                height = (sizeSubType * width) / sizeType;
            }
        }
        GradientDrawable currentDrawable;
        // Either the current background or the 1:1 resource is used, and both are cast to
        // GradientDrawable, so the background must be one.
        if (stickerView.getBackgroundSticker() == null) {
            currentDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.photogrid_background_1_1);
        }
        else {
            currentDrawable = (GradientDrawable) stickerView.getBackgroundSticker().getDrawable();
        }
        currentDrawable.setSize(width, height);
        // The resized drawable is handed to the sticker view as a new CollageItem.
        stickerView.getBackgroundCenter(new CollageItem(currentDrawable));
        // The cascade rect depends on the background size, so it is redrawn after resizing when
        // asked and the type uses a cascade.
        if ((stickerType == 6 || stickerType == 14) && shouldRefresh) {
            applyCascading();
        }
        stickerView.setDefaultBackground();
        stickerView.invalidate();
    }

    public void setImage(Bitmap bitmap, BitmapCallback callback) {
        sourceBitmap = bitmap;
        handler = callback;
        // refreshImage needs the view laid out, so before layout it is posted to run later on the
        // UI thread.
        if (ViewCompat.isLaidOut(this)) {
            refreshImage();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshImage();
                }
            });
        }
    }
}
