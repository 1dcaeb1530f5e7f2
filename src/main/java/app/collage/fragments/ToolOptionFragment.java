/*
 * Builds the pages of a tool options pager for a BlurImageView editor, chosen by pager position.
 * Position 0 shows blur seekbars, 1 shows a row of canvas aspect-ratio buttons, 2 shows a
 * ShapeSettingView and 3 shows a StrokeSettingView. Each control looks up its enclosing
 * BlurImageView when it is used. It then writes either to that view or to the sticker at index 0
 * of its StickerView, and invalidates so the change is drawn. The static syncToolView copies
 * current values from a BlurImageView back into pages that already exist in a ViewPager, and the
 * shape page calls it itself once it is set up. The blur page also casts the context to
 * MainActivity to read its extra setting.
 */
package app.collage.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.UtilFunctions;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.Arrays;
import java.util.List;

import app.drawing.OptionListener;
import app.drawing.StrokeController;
import com.bumptech.glide.request.RequestOptions;
import stickers.StickerItem;

public class ToolOptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Positions 0 and 1 inflate XML action bars, while 2 and 3 build their setting views in
        // code with fixed ids, which syncToolView uses to find them.
        int tabType = FragmentPagerItem.getPosition(getArguments());
        int actionBarId = 0;
        if (tabType == 0) {
            actionBarId = R.layout.blur_fortmat_action_bar;
            return inflater.inflate(actionBarId, container, false);
        } else if (tabType == 1) {
            actionBarId = R.layout.filter_image_action_bar;
            return inflater.inflate(actionBarId, container, false);
        } else if (tabType == 2) { // ShapeSettingView
            ShapeSettingView shapeSettingView = new ShapeSettingView(getContext());
            shapeSettingView.setId(R.id.shapeSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return shapeSettingView;
        } else if (tabType == 3) {
            StrokeSettingView settingView = new StrokeSettingView(getContext());

            settingView.setId(R.id.strokeSettingViewId);
            settingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return settingView;
        }
        // Positions above 3 get no view; a fragment without a view never reaches onViewCreated.
        return null;
    }

    /**
     * Finds controls by id anywhere in the pager's view tree. A page that has not been created yet
     * returns null and is skipped, and position 1 and any other position do nothing.
     */
    public static void syncToolView(ViewPager viewPager, int position, BlurImageView imageView) {
        if (position == 0) { // blur tool
            SeekBar seekBarRadius = viewPager.findViewById(R.id.seekBarBlur);
            if (seekBarRadius != null) {
                // Converts the blur fraction to seekbar progress, truncating. For example, a max
                // of 100 and a blur percent of 0.357 gives progress 35.
                seekBarRadius.setProgress((int) (seekBarRadius.getMax() * imageView.getBlurPercent()));
            }
        } else if (position == 2  ) {
            ShapeSettingView shapeSettingView = viewPager.findViewById(R.id.shapeSettingViewId);
            if (shapeSettingView != null) {
                StickerView stickerView = imageView.getStickerView();
                // Only the sticker at index 0 is read. The page is left unchanged when that call
                // yields null.
                StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                if (stickerItem != null) {
                    shapeSettingView.restoreState(stickerItem.getShapeType(), stickerItem.getShapeLine());
                }
            }
        } else if (position == 3 ) {
            StrokeSettingView settingView = viewPager.findViewById(R.id.strokeSettingViewId);
            if (settingView != null) {
                StickerView stickerView = imageView.getStickerView();
                StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                if (stickerItem != null) {
                    float strokeValue = stickerItem.getBorderWidth();
                    // The stroke page shows the border width as it is stored, with no scaling.
                    settingView.setValue(strokeValue);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int tabType = FragmentPagerItem.getPosition(getArguments());

        if (tabType == 0) { // blur
            // The blur_fortmat_action_bar layout must contain seekBarBlur; a missing id would fail
            // on the next call.
            final SeekBar seekBarRadius = view.findViewById(R.id.seekBarBlur);
            seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Blur is applied only when the finger lifts. The view passed in is the page
                    // root, from which the BlurImageView ancestor is looked up.
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent != null) {
                        BlurImageView imageView = (BlurImageView) parent;
                        // For example, progress 40 of max 100 gives a blur percent of 0.4.
                        float percent = seekBar.getProgress() * 1.0f / seekBar.getMax();
                        imageView.setBlurPercent(percent);
                    }
                }
            });
            // The cascade and distance rows are made visible only when the activity's extra
            // setting is 6 or 14. Otherwise they keep whatever visibility the layout gives them.
            if  (((MainActivity)getContext()).getExtraSetting() == 6 || ((MainActivity)getContext()).getExtraSetting() == 14) {
                View lnCascade = view.findViewById(R.id.lnCascade);
                lnCascade.setVisibility(View.VISIBLE);
                SeekBar seekBarCascade = view.findViewById(R.id.seekBarCascade);
                final SeekBar seekbarDistance = view.findViewById(R.id.seekBarDistance);
                // Looked up once here, only to seed the two bars; the listeners look it up again
                // when they fire.
                ViewParent viewParent = UtilFunctions.getParent(view, BlurImageView.class);

                if (viewParent != null) {
                    // The cascading number is used directly as progress with no scaling, so its
                    // range must fit the bar's max.
                    seekBarCascade.setProgress(((BlurImageView)viewParent).getCascadingNumber());
                }
                seekBarCascade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView imageView = (BlurImageView) parent;
                            int progress = seekBar.getProgress();
                            // The raw progress becomes the cascading number, the inverse of the
                            // seeding above.
                            imageView.setCascadingNumber(progress);
                        }
                    }
                });


                View lnDistance = view.findViewById(R.id.lnDistance);
                lnDistance.setVisibility(View.VISIBLE);

                if (viewParent != null) {
                    // The distance is stored as a fraction and scaled to the bar, rounding. For
                    // example, 0.25 with max 100 gives 25.
                    seekbarDistance.setProgress(Math.round(((BlurImageView)viewParent).getCascadingDistance()*seekbarDistance.getMax()));
                }
                seekbarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView imageView = (BlurImageView) parent;
                            int progress = seekBar.getProgress();
                            // Converted back to a fraction, so progress 50 of max 200 sets a
                            // distance of 0.25.
                            float percent = progress * 1.0f / seekBar.getMax();
                            imageView.setCascadingDistance(percent);
                        }
                    }
                });
            }
            // The radius bar is seeded last, after its listener is set. This does not trigger a
            // write, because setProgress does not call onStopTrackingTouch.
            ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
            if (parent != null) {
                BlurImageView imageView = (BlurImageView) parent;
                seekBarRadius.setProgress((int) (seekBarRadius.getMax() * imageView.getBlurPercent()));
            }
        } else if (tabType == 1) { // canvas ratio

            // titles and ids are parallel arrays of 14 entries each, matched by index. The click
            // handler parses the label text, so each title must be "Origin" or two integers joined
            // by a colon.
            String[] titles = {"Origin", "1:1", "1:2", "2:1", "2:3", "3:2", "4:5",
                    "5:4", "3:4", "4:3", "9:16", "16:9", "9:21", "21:9"};
            Integer[] ids = {R.drawable.ic_none,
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
                    R.drawable.thumb_photogrid_background_21_9,
            };
            final List<Integer> bitmaps = Arrays.asList(ids);
            final List<String> labels = Arrays.asList(titles);
            ViewGroup filterLinear = view.findViewById(R.id.filterLinear);
            // The items are added to this filterLinear container from the inflated action bar.
            filterLinear.setBackgroundColor(Color.TRANSPARENT);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Squares sized to fit eight per screen width after a 35 px allowance. For example, a
            // 1080 px wide screen gives (1080 - 35) / 8 = 130 px.
            int width = (displayMetrics.widthPixels - 35) / 8;
            // One LayoutParams object is shared by every item, so changing it would affect all of
            // them.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(5, 0, 0, 5);

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < bitmaps.size(); i++) {
                View itemView = inflater.inflate(R.layout.grid_layout_item, filterLinear, false);
                itemView.setLayoutParams(layoutParams);
                ImageView imageView = itemView.findViewById(R.id.button_image_id);
                // The thumbnail is loaded by Glide with the memory cache skipped, showing a
                // spinner until it appears.
                Glide.with(this)
                        .load(bitmaps.get(i))
                        .apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                        .into(imageView);
                TextView textView = itemView.findViewById(R.id.button_text_id);

                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(labels.get(i));

                filterLinear.addView(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ratio is read back from the clicked item's own label rather than
                        // from the loop index.
                        TextView textView = v.findViewById(R.id.button_text_id);
                        String label = textView.getText().toString();
                        int w = 0;
                        int h = 0;
                        // "Origin" leaves both sizes at 0; "16:9" gives w = 16 and h = 9. A label
                        // without a colon would throw on parts[1].
                        if (!label.equals("Origin")) {
                            String[] parts = label.split(":", -1);
                            w = Integer.parseInt(parts[0]);
                            h = Integer.parseInt(parts[1]);
                        }

                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView imageView = (BlurImageView) parent;
                            // With no BlurImageView ancestor, the tap does nothing.
                            imageView.updateCanvasSize(w, h, true);
                        }
                    }
                });
            }
        } else if (tabType == 2) {
            // The shape handler exposes getters and setters for offset, star radius, corner
            // radius, line and shape type. Each call looks up the BlurImageView again and returns
            // 0 or does nothing when it or sticker 0 is missing.
            ShapeSettingView shapeSettingView = (ShapeSettingView) view;
            shapeSettingView.setHandler(new StrokeController() {
                @Override
                public float getOffsetY() {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return 0.0f;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getOffsetY();
                    }
                    return 0.0f;
                }
                @Override
                public float getOffsetX() {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return 0.0f;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getOffsetX();
                    }
                    return 0.0f;
                }
                @Override
                public float getRadius() {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return 0.0f;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // Returns the stored star radius, which setRadius below has already mapped
                        // into the 0.1 to 1.0 range.
                        return stickerItem.getStarRadius();
                    }
                    return 0.0f;
                }
                @Override
                public float getCorner() {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return 0.0f;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getCornerRadius();
                    }
                    return 0;
                }
                @Override
                public void setRadius(float value) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // Maps 0..1 to 0.1..1.0: 0 gives 0.1 and 0.5 gives 0.55. getRadius returns
                        // this stored mapped value, not the raw input.
                        stickerItem.setStarRadius(value * 0.9f + 0.1f);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setCorner(float value) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The corner radius is stored exactly as received, unlike the star radius
                        // and offset.
                        stickerItem.setCornerRadius(value);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setLine(int line) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The line value is stored as the shape line, which syncToolView later
                        // passes back to restoreState.
                        stickerItem.setShapeLine(line);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setOffset(float x, float y) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // Maps x from 0..1 to -0.9..0 and y from 0..1 to 0.1..1.0; x = 0.5 and y =
                        // 0.5 store (-0.45, 0.55). The offset getters return these mapped values,
                        // not the raw inputs.
                        stickerItem.setOffset(-0.9f + x * 0.9f, 0.1f  + 0.9f* y);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setMode(int mode) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The mode is stored as the shape type, which syncToolView reads back
                        // through getShapeType.
                        stickerItem.setShapeType(mode);
                        stickerView.invalidate();
                    }
                }
            });

            // Seeds the shape view from the current sticker through syncToolView, whose call for
            // position 2 may have come before this page existed.
            ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
            if (parent != null) {
                // Casts the page's direct parent to ViewPager, so this page must be attached
                // directly to the pager.
                syncToolView((ViewPager) view.getParent(), 2, (BlurImageView) parent);
            }
        } else if (tabType == 3) { // stroke options
            // The stroke handler writes colour, style and width to the border of sticker 0. Each
            // callback looks up the BlurImageView again and does nothing when it or the sticker is
            // missing.
            StrokeSettingView settingView = (StrokeSettingView) view;
            settingView.setHandler(new OptionListener() {
                @Override
                public void onColor(int color) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        stickerItem.setBorderColor(color);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onValue(int value) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The integer value sets the border style, not the width; the width comes
                        // through onAmount.
                        stickerItem.setBorderStyle(value);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onAmount(float amount) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The amount is stored as the border width with no scaling, and it is the
                        // same value syncToolView shows with setValue.
                        stickerItem.setBorderWidth(amount);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onFlag(boolean advanced) {
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView imageView = (BlurImageView) parent;
                    StickerView stickerView = imageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // Resets the border width to 0 whichever way the flag is set; the flag
                        // itself is not stored.
                        stickerItem.setBorderWidth(0.0f);
                        stickerView.invalidate();
                    }
                }
            });

            // Seeds the stroke view from sticker 0 in the same way as syncToolView does for
            // position 3, because this page may have been created after that sync ran.
            ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
            if (parent != null) {
                BlurImageView imageView = (BlurImageView) parent;
                StickerView stickerView = imageView.getStickerView();
                StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                if (stickerItem != null) {
                    float strokeValue = stickerItem.getBorderWidth();
                    settingView.setValue(strokeValue);
                }
            }
        }
    }
}
