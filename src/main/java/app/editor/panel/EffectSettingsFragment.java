/*
 * Builds the tab pages of an image effect panel, chosen by the page position in the fragment
 * arguments: 0 is blur with optional cascade controls, 1 is an aspect-ratio grid, 2 is shape
 * settings and 3 is stroke settings. onCreateView creates or inflates the page and onViewCreated
 * wires its controls. Each control, when used, looks up the enclosing BlurImageView and changes
 * either the image itself or the sticker at index 0 of its StickerView, then invalidates the
 * StickerView so it redraws. The static syncSettingsToPage goes the other way, copying the image's
 * state back into an existing page found by view id.
 */
package app.editor.panel;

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
import com.cyrira.entity.ShapeSettingHandler;
import com.cyrira.entity.StrokeSettingHandler;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.UtilFunctions;

import stickers.StickerPiece;
import com.bumptech.glide.request.RequestOptions;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.Arrays;
import java.util.List;

public class EffectSettingsFragment extends Fragment {
    /**
     * Pushes the current state of a BlurImageView into the controls of the page numbered
     * currentItem. Controls are found by the ids that onCreateView assigns, so a page whose view
     * does not exist yet is simply skipped. Page 1 has no case and is left untouched, and the
     * shape and stroke pages read only the sticker at index 0.
     */
    public static void syncSettingsToPage(ViewPager viewPager, int currentItem, BlurImageView blurImageViewItem) {
        switch (currentItem) {

            case 0:
                SeekBar seekBarBlur;
                seekBarBlur = viewPager.findViewById(R.id.seekBarBlur);
                if (seekBarBlur != null) {
                    // Progress is the bar maximum times the blur fraction, truncated by the cast:
                    // max 100 and blurPercent 0.357 give 35. The release handler on page 0 does
                    // the inverse division.
                    seekBarBlur.setProgress((int) (seekBarBlur.getMax() * blurImageViewItem.getBlurPercent()));
                }
                break;
            case 2:
                //lấy index đầu tiên
                ShapeSettingView shapeSettingView = viewPager.findViewById(R.id.shapeSettingViewId);
                if (shapeSettingView != null) {
                    // Only the sticker at index 0 is read, and the cast expects it to be a
                    // StickerPiece; a null sticker leaves the page as it was.
                    StickerPiece stickerPiece = (StickerPiece) blurImageViewItem.getStickerView().getSticker(0);
                    if (stickerPiece != null) {
                        shapeSettingView.setColors(stickerPiece.getColor(), stickerPiece.getBackgroundColor());
                    }
                }
                break;
            case 3:
                StrokeSettingView strokeSettingView = viewPager.findViewById(R.id.strokeSettingViewId);
                if (strokeSettingView != null) {
                    StickerPiece stickerPiece = (StickerPiece) blurImageViewItem.getStickerView().getSticker(0);
                    if (stickerPiece != null) {
                        // The stroke page takes one combined value from the sticker, the same call
                        // onViewCreated uses for its initial state.
                        strokeSettingView.setValue(stickerPiece.getStrokeValue());
                    }
                }
                break;

        }

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewCreated repeats this switch and casts the view by the same number, so the two
        // switches must stay in step.
        int position = FragmentPagerItem.getPosition(getArguments());
        switch (position) {

            case 1: {
                // Page 1 is the aspect-ratio grid; its row container filterLinear is filled in
                // onViewCreated.
                View view = inflater.inflate(R.layout.filter_image_action_bar, container, false);
                return view;
            }
            case 0: {
                // Page 0 holds the blur seekbar plus cascade and distance rows that onViewCreated
                // may make visible.
                View view = inflater.inflate(R.layout.blur_fortmat_action_bar, container, false);
                return view;
            }
            case 2: {
                //Fragment này load ShapeSettingView

                ShapeSettingView shapeSettingView = new ShapeSettingView(getContext());
                // This id is how syncSettingsToPage finds the shape page inside the ViewPager.
                shapeSettingView.setId(R.id.shapeSettingViewId);
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shapeSettingView.setLayoutParams(llParam);
                return shapeSettingView;
            }
            case 3: {
                //Fragment này load strokeSettingView

                StrokeSettingView strokeSettingView = new StrokeSettingView(getContext());
                // This id is how syncSettingsToPage finds the stroke page.
                strokeSettingView.setId(R.id.strokeSettingViewId);
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                strokeSettingView.setLayoutParams(llParam);
                return strokeSettingView;
            }


        }
        // Any position outside 0 to 3 yields no view, and the framework then does not call
        // onViewCreated for it.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        switch (position) {

            case 1: {
                // icons and texts are paired by index in the loop below, which runs over
                // icons.size() entries, so both lists must keep the same length and order.
                List<Integer> icons = Arrays.asList(
                        R.drawable.ic_none
                        , R.drawable.thumb_photogrid_background_1_1
                        , R.drawable.thumb_photogrid_background_1_2
                        , R.drawable.thumb_photogrid_background_2_1
                        , R.drawable.thumb_photogrid_background_2_3
                        , R.drawable.thumb_photogrid_background_3_2
                        , R.drawable.thumb_photogrid_background_4_5
                        , R.drawable.thumb_photogrid_background_5_4
                        , R.drawable.thumb_photogrid_background_3_4
                        , R.drawable.thumb_photogrid_background_4_3
                        , R.drawable.thumb_photogrid_background_9_16
                        , R.drawable.thumb_photogrid_background_16_9
                        , R.drawable.thumb_photogrid_background_9_21
                        , R.drawable.thumb_photogrid_background_21_9);
                // Each label is also the data: the click handler parses it back, so every label
                // other than "Origin" must be two integers joined by a colon.
                List<String> texts = Arrays.asList("Origin", "1:1", "1:2", "2:1", "2:3", "3:2", "4:5", "5:4", "3:4", "4:3", "9:16","16:9","9:21","21:9");

                ViewGroup filterLayout = view.findViewById(R.id.filterLinear);
                // The row container is made transparent so only the tiles themselves are drawn.
                filterLayout.setBackgroundColor(Color.TRANSPARENT);

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int width = displaymetrics.widthPixels;
                // Eight square tiles share the screen width after seven 5 px gaps: on a 1080 px
                // wide screen (1080 - 35) / 8 = 130 px, with integer division dropping the
                // remainder.
                int itemWidth = (width - 7 * 5) / 8;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(itemWidth
                                , itemWidth);
                // One params object is shared by every tile, and its margins are raw pixels, not
                // dp.
                layoutParams.setMargins(5, 0,0,5);
                //ASPECT RATIO 14 ITEM ở đây


                LayoutInflater inflater =
                        (LayoutInflater) getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < icons.size(); i++) {

                    // attachToRoot is false so the tile can get the shared params first and then
                    // be added explicitly below.
                    View inflatedLayout = inflater.inflate(R.layout.grid_layout_item, filterLayout, false);
                    inflatedLayout.setLayoutParams(layoutParams);

                    ImageView imageView = inflatedLayout.findViewById(R.id.button_image_id);
                    // Glide loads the drawable centre-cropped, bypasses the memory cache, and
                    // shows the spinner drawable until the load finishes.
                    Glide.with(this)
                            .load(icons.get(i))
                            .apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                            .into(imageView);
                    TextView buttonTextView = inflatedLayout.findViewById(R.id.button_text_id);
                    // Dropping font padding and view padding keeps the ratio label tight inside
                    // the small square tile.
                    buttonTextView.setIncludeFontPadding(false);
                    buttonTextView.setPadding(0, 0, 0, 0);
                    buttonTextView.setText(texts.get(i));
                    filterLayout.addView(inflatedLayout);

                    inflatedLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            TextView text = v.findViewById(R.id.button_text_id);
                            // The ratio is read from the tapped tile's label, not from the loop
                            // index.
                            String selected = text.getText().toString();
                            int width = 0;
                            int height = 0;
                            boolean applyAll=true;
                            if (selected.equals("Origin")) {
                                width = 0;
                                height = 0;
                                applyAll=true;
                            } else {
                                // A limit of -1 keeps trailing empty parts; "16:9" splits into
                                // "16" and "9", giving width 16 and height 9, while "Origin" sends
                                // 0 and 0.
                                String[] splits = selected.split(":", -1);
                                width = Integer.parseInt(splits[0]);
                                height = Integer.parseInt(splits[1]);

                            }
                            // The BlurImageView is looked up at tap time from the fragment's view;
                            // if none is found the tap changes nothing. applyAll is true on every
                            // path.
                            ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                            if (parent != null) {
                                BlurImageView blurImageView = (BlurImageView) parent;
                                blurImageView.setAspectRatio(width, height,applyAll);
                            }


                        }
                    });
                }


                break;
            }
            case 0: {
                // Blur is applied only when the finger is lifted, not while dragging, so each drag
                // produces one setBlurPercent call.
                SeekBar seekBar = view.findViewById(R.id.seekBarBlur);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                            BlurImageView blurImageView = (BlurImageView) parent;

                            // Progress becomes a fraction of the bar: 35 of max 100 gives 0.35.
                            blurImageView.setBlurPercent(seekBar.getProgress() * 1.0f / seekBar.getMax());
                        }
                    }
                });
                // The host must be MainActivity or this cast throws; the cascade and distance rows
                // are shown only when its current mode is 6 or 14.
                MainActivity mainActivity = (MainActivity) getContext();
                if (mainActivity.getCurrentMode() == 6
                        || mainActivity.getCurrentMode() == 14
                ) {

                    View lnCascade = view.findViewById(R.id.lnCascade);
                    lnCascade.setVisibility(View.VISIBLE);
                    SeekBar seekBarCascade = view.findViewById(R.id.seekBarCascade);
                    ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                    if (parent != null) {
                        BlurImageView blurImageView = (BlurImageView) parent;
                        // The cascade bar takes the cascading number directly as progress, with no
                        // scaling.
                        seekBarCascade.setProgress(blurImageView.getCascadingNumber());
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
                                BlurImageView blurImageView = (BlurImageView) parent;

                                // The cascade count is sent as the raw progress value, again only
                                // on release.
                                blurImageView.setCascadingNumber(seekBar.getProgress());
                            }
                        }
                    });

                    View lnDistance = view.findViewById(R.id.lnDistance);
                    lnDistance.setVisibility(View.VISIBLE);
                    SeekBar seekBarDistance = view.findViewById(R.id.seekBarDistance);
                    // This reuses the parent found for the cascade bar above.
                    if (parent != null) {
                        BlurImageView blurImageView = (BlurImageView) parent;
                        // Distance is a fraction scaled to the bar and rounded: max 100 and
                        // distance 0.456 give 46.
                        seekBarDistance.setProgress(Math.round(seekBarDistance.getMax() * blurImageView.getCascadingDistance()));
                    }

                    seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                                BlurImageView blurImageView = (BlurImageView) parent;

                                // This is the inverse of the scaling above: progress 46 of 100
                                // becomes 0.46.
                                blurImageView.setCascadingDistance(seekBar.getProgress() * 1.0f / seekBar.getMax());
                            }
                        }
                    });


                }
                // The blur bar is filled from the image after its listener is attached.
                // setProgress does not call onStopTrackingTouch, so this initial value is not
                // written back to the image.
                ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                if (parent != null) {
                    BlurImageView blurImageView = (BlurImageView) parent;
                    seekBar.setProgress((int) (seekBar.getMax() * blurImageView.getBlurPercent()));
                }
                break;
            }
            case 2: {
                ShapeSettingView shapeSettingView = (ShapeSettingView) view;
                // Every handler method looks up the BlurImageView anew and acts on the sticker at
                // index 0. Getters return 0 when either is missing, and setters then do nothing.
                shapeSettingView.setHandler(new ShapeSettingHandler() {
                    @Override
                    public float getOpacity() {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent == null) return 0f;
                        BlurImageView blurImageView = (BlurImageView) parent;
                        StickerPiece stickerPiece = (StickerPiece) blurImageView.getStickerView().getSticker(0);
                        if (stickerPiece != null) {

                            return stickerPiece.getOpacity();
                        }
                        return 0f;
                    }

                    @Override
                    public float getRotation() {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent == null) return 0f;
                        BlurImageView blurImageView = (BlurImageView) parent;
                        StickerPiece stickerPiece = (StickerPiece) blurImageView.getStickerView().getSticker(0);
                        if (stickerPiece != null) {

                            return stickerPiece.getRotation();
                        }
                        return 0f;
                    }

                    @Override
                    public float getScale() {

                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent == null) return 0f;
                        BlurImageView blurImageView = (BlurImageView) parent;
                        StickerPiece stickerPiece = (StickerPiece) blurImageView.getStickerView().getSticker(0);
                        if (stickerPiece != null) {

                            return stickerPiece.getScale();
                        }
                        return 0f;
                    }

                    @Override
                    public void setOpacity(float value) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                // The slider value is mapped into 0.1 to 1.0: 0 gives 0.1, 0.5
                                // gives 0.55 and 1 gives 1.0, so an input in 0 to 1 never makes
                                // the shape fully transparent.
                                stickerPiece.setOpacity(0.1f + 0.9f * value);
                                stickerView.invalidate();
                            }
                        }

                    }

                    @Override
                    public void setColor(int color) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                // Fill colour and background colour are set separately;
                                // syncSettingsToPage reads both back into the shape page.
                                stickerPiece.setColor(color);
                                stickerView.invalidate();
                            }
                        }

                    }

                    @Override
                    public void setBackgroundColor(int color) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                stickerPiece.setBackgroundColor(color);
                                stickerView.invalidate();
                            }
                        }
                    }

                    @Override
                    public void setRotation(float value) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                stickerPiece.setRotation(value);
                                stickerView.invalidate();
                            }
                        }
                    }

                    @Override
                    public void setScale(float x, float y) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                // y is mapped as 0.1 + 0.9y, so y = 0.5 gives 0.55, and x is
                                // mapped as -0.9 + 0.9x, so x = 0.5 gives -0.45.
                                stickerPiece.setScale(-0.9f + 0.9f * x, 0.1f + 0.9f * y);
                                stickerView.invalidate();
                            }
                        }
                    }

                    @Override
                    public float getCornerRadius() {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent == null) return 0f;
                        BlurImageView blurImageView = (BlurImageView) parent;
                        StickerPiece stickerPiece = (StickerPiece) blurImageView.getStickerView().getSticker(0);
                        if (stickerPiece != null) {

                            return stickerPiece.getCornerRadius();
                        }
                        return 0f;
                    }


                });
                break;
            }
            case 3: {
                StrokeSettingView strokeSettingView = (StrokeSettingView) view;
                // Each stroke setter changes the sticker at index 0 and invalidates the
                // StickerView so the change is drawn at once.
                strokeSettingView.setHandler(new StrokeSettingHandler() {
                    @Override
                    public void setStrokeWidth(float value) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                stickerPiece.setStrokeWidth(value);
                                stickerView.invalidate();
                            }
                        }

                    }

                    @Override
                    public void setStrokeColor(int color) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                stickerPiece.setStrokeColor(color);
                                stickerView.invalidate();
                            }
                        }

                    }

                    @Override
                    public void setGlowColor(int color) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                stickerPiece.setGlowColor(color);
                                stickerView.invalidate();
                            }
                        }

                    }

                    @Override
                    public void clearStroke(boolean clearAllLayer) {
                        ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            StickerView stickerView = blurImageView.getStickerView();
                            StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                            if (stickerPiece != null) {
                                // Clearing sets only the stroke width to 0; stroke and glow
                                // colours stay as they were.
                                stickerPiece.setStrokeWidth(0);
                                stickerView.invalidate();
                            }
                        }
                    }
                });
                // After the handler is set, the page starts from the sticker's current stroke
                // value, as syncSettingsToPage does for page 3.
                ViewParent parent = UtilFunctions.getParent(view, BlurImageView.class);
                if (parent != null) {
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerPiece stickerPiece = (StickerPiece) stickerView.getSticker(0);
                    if (stickerPiece != null) {
                        strokeSettingView.setValue(stickerPiece.getStrokeValue());
                    }
                }
                break;
            }
        }
    }


}
