/*
 * Effect panel: a list of effect thumbnails plus an opacity slider, both acting on the effect
 * sticker of the hosting MainActivity's StickerView. The list comes from Effect.xml with a "no
 * effect" entry added in front. Tapping an item leads to applyEffect. For the first entry it
 * clears the sticker. For any other it downloads the asset, wraps it as a sticker at the slider's
 * opacity, and reports the bitmap to the ShareCallback. That report needs setHandler to have been
 * called first.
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

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.ImageDownloadTask;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.sticker.StickerDrawable;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.BackgroundListAdapter;

import app.drawing.AssetListLoader;
import app.drawing.ShareCallback;

import stickers.CollageItem;

public class EffectView extends LinearLayout {
    /**
     * Set through setHandler and read only when a downloaded effect arrives.
     */
    private ShareCallback handler;

    public EffectView(Context context) {
        super(context);
        setupView(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Matched as substrings of an item's thumbnailUri. A match shows the item locked unless ads are
     * removed or it was unlocked before.
     */
    private static List<String> lockedEffects = Arrays.asList(
            "effect_05",
            "effect_11",
            "effect_28"
    );

    private void setupEffects(View view) {
        SeekBarCompat seekOpacity = view.findViewById(R.id.seekBarEffectOpacity);
        // The slider value is used as the sticker alpha unchanged, both while dragging and when a
        // new effect is applied.
        seekOpacity.setProgress(50);
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the sticker, so the setProgress(50) above leaves it
                // alone.
                if (fromUser) {
                    MainActivity activity = (MainActivity) getContext();
                    StickerView stickerView = activity.getStickerView();

                    StickerDrawable drawable = stickerView.getEffectSticker();
                    // With no effect applied yet, moving the slider only stores a value for the
                    // next effect.
                    if (drawable != null) {
                        drawable.setAlpha(progress);
                        stickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ArrayList<AssetListLoader> list = AssetListLoader.load(this.getContext(), "Effect.xml");
        // Index 0 is a "no effect" entry. Its thumbnailUri must stay identical to the string
        // applyEffect compares against.
        AssetListLoader initItem = new AssetListLoader();
        initItem.thumbnailUri = "file:///android_asset/ImageFilter/Filter00.png";
        list.add(0, initItem);

        // On a 1080 px screen, (1080 - 50) / 6 = 171, giving tiles round(171 * 1.2) = 205 wide and
        // 171 high.
        int sizePixels = (getResources().getDisplayMetrics().widthPixels - 50) / 6;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(sizePixels * 1.2f), sizePixels);
        layoutParams.setMargins(5, 0, 0, 5);

        // Read once here; the binder keeps this value for every row.
        boolean adsRemoved = ((BaseActivity) getContext()).isAdsRemoved();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter =  new BackgroundListAdapter(list, new EffectItemBinder(this, layoutParams, adsRemoved));
        recyclerView.setAdapter(adapter);

        final ImageButton closeButton = findViewWithTag("close");
        // The close button is optional in the layout, so it is wired only if the tag is found.
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilFunctions.animationOut(EffectView.this.getContext(), EffectView.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    BackgroundListAdapter adapter;

    /**
     * Uses a substring test on the whole URI, so any path containing a listed name counts as
     * locked.
     */
    final boolean isLocked(String url) {
        for (int i = 0; i < lockedEffects.size(); ++i) {
            if (url.contains(lockedEffects.get(i))) return true;
        }
        return false;
    }

    final void applyEffect(AssetListLoader item) {
        final StickerView stickerView = ((MainActivity) getContext()).getStickerView();
        // The entry is recognised by exact string equality with the URI set in setupEffects.
        if (item.thumbnailUri.equals("file:///android_asset/ImageFilter/Filter00.png")) {
            stickerView.setEffectSticker(null);
            stickerView.invalidate();
        } else {
            ((BaseActivity) getContext()).logAnalyticsEvent("use_sticker", "effect", FileUtil.getFileName(item.thumbnailUri));
            // The download finishes later in a callback, so the sticker changes only once the
            // bitmap is ready.
            Utility.downloadImageFile(getContext(), item.assetUri, new ImageDownloadTask.BitmapReadyCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    // The slider is read on arrival, so the effect gets the opacity current at
                    // that moment.
                    SeekBarCompat seekOpacity = findViewById(R.id.seekBarEffectOpacity);
                    StickerDrawable drawable = new CollageItem(new BitmapDrawable(getResources(), bitmap));
                    drawable.setAlpha(seekOpacity.getProgress());
                    stickerView.setEffectSticker(drawable);
                    stickerView.invalidate();
                    // Throws NullPointerException if setHandler was never called.
                    handler.onShare(bitmap, item.assetUri, null, null);
                }
            });
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls in setupEffects search
        // its children.
        View actionBarLayout = inflater.inflate(R.layout.effect_image_action_bar, this);
        setupEffects(actionBarLayout);
    }

    public void setHandler(ShareCallback sharingHandler) {
        handler = sharingHandler;
    }
}
