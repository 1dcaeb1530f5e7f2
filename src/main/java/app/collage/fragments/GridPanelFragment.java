/*
 * Builds the pages of the photo grid panel, chosen by FragmentPagerItem position: 0 a grid
 * background view, 1 a row of aspect-ratio layout tiles, 2 corner radius and spacing sliders, 3
 * stroke settings. Any other position gets the filter bar layout with no handlers. onCreateView
 * makes each view and onViewCreated wires it to the activity's sticker view, which is redrawn
 * after every change. refreshStrokeView lets the host copy the current stroke width back into the
 * stroke page.
 */
package app.collage.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.GridtBackgroundView;
import com.cyrira.components.StrokeSettingView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.drawing.OptionListener;

public class GridPanelFragment extends Fragment {

    /**
     * Finds the stroke page by the id onCreateView gives it; a page not created yet is skipped,
     * and other positions do nothing.
     */
    public static void refreshStrokeView(ViewPager pager, int position) {
        MainActivity activity = (MainActivity)pager.getContext();
        if ( position == 3) {
            StrokeSettingView strokeSettingView = pager.findViewById(R.id.strokeSettingViewId);
            if (strokeSettingView != null) {
                strokeSettingView.setValue(activity.getStickerView().getGridStrokeWidth());
            }
        }
    }
    /**
     * The ids set here are the ones refreshStrokeView and outside lookups use, so they must stay
     * in step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        if (position == 0) {
            GridtBackgroundView gridtBackgroundView = new GridtBackgroundView(getContext());
            gridtBackgroundView.setId(R.id.gridBackgroundViewId);
            gridtBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return gridtBackgroundView;
        } else if (position == 1) {
            // onViewCreated fills the filterLinear container of this layout with layout tiles.
            return inflater.inflate(R.layout.filter_image_action_bar, container, false);
        } else if (position == 2) {
            // This layout must hold seekBarRoundedCorner and seekBarScale, which onViewCreated
            // looks up.
            return inflater.inflate(R.layout.grid_fortmat_action_bar, container, false);
        } else if ( position == 3) {
            StrokeSettingView strokeSettingView = new StrokeSettingView(getContext());
            strokeSettingView.setId(R.id.strokeSettingViewId);
            strokeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return strokeSettingView;
        }
        return inflater.inflate(R.layout.filter_image_action_bar, container, false);
    }

    /**
     * Position 0 gets no handler here, and the fallback view for other positions is left unwired.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        MainActivity activity = (MainActivity)getContext();
        if (position == 1) {
            // The three lists are parallel: index c gives the full layout drawable, its thumbnail
            // and its label. They must keep the same length and order, since the loop runs over
            // layoutItems.size().
            List<Integer> layoutItems = Arrays.asList(R.drawable.photogrid_background_1_1, R.drawable.photogrid_background_1_2, R.drawable.photogrid_background_2_1,
                    R.drawable.photogrid_background_2_3, R.drawable.photogrid_background_3_2, R.drawable.photogrid_background_4_5, R.drawable.photogrid_background_5_4,
                    R.drawable.photogrid_background_3_4, R.drawable.photogrid_background_4_3, R.drawable.photogrid_background_9_16, R.drawable.photogrid_background_16_9,
                    R.drawable.photogrid_background_9_21, R.drawable.photogrid_background_21_9, R.drawable.photogrid_background_f);
            List<Integer> thumbItems = Arrays.asList(R.drawable.thumb_photogrid_background_1_1, R.drawable.thumb_photogrid_background_1_2, R.drawable.thumb_photogrid_background_2_1,
                    R.drawable.thumb_photogrid_background_2_3, R.drawable.thumb_photogrid_background_3_2, R.drawable.thumb_photogrid_background_4_5, R.drawable.thumb_photogrid_background_5_4,
                    R.drawable.thumb_photogrid_background_3_4, R.drawable.thumb_photogrid_background_4_3, R.drawable.thumb_photogrid_background_9_16, R.drawable.thumb_photogrid_background_16_9,
                    R.drawable.thumb_photogrid_background_9_21, R.drawable.thumb_photogrid_background_21_9, R.drawable.thumb_photogrid_background_f);
            List<String> labels = Arrays.asList("1:1", "1:2", "2:1","2:3","3:2","4:5","5:4","3:4","4:3","9:16","16:9","9:21","21:9","f");
            ViewGroup linearLayout = view.findViewById(R.id.filterLinear);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            final int px = 5;
            // Fits six square tiles after five 5-pixel gaps. For a 1080-pixel-wide screen, (1080 -
            // 25) / 6 = 175 pixels by integer division.
            int filterItemWidth = (getResources().getDisplayMetrics().widthPixels-5*px)/6;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(filterItemWidth, filterItemWidth);
            // One params object is shared by every tile, with margin on the left and bottom only.
            params.setMargins(px, 0, 0, px);
            for(int c=0;c < layoutItems.size();c++) {
                View itemView = getLayoutInflater().inflate(R.layout.grid_layout_item, linearLayout, false);
                itemView.setLayoutParams(params);
                ImageView thumbImage = itemView.findViewById(R.id.button_image_id);
                // Glide is bound to this fragment, so loads stop with its lifecycle; the memory
                // cache is skipped for these thumbnails.
                Glide.with(this).load(thumbItems.get(c)).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(thumbImage);
                TextView messageView = itemView.findViewById(R.id.button_text_id);
                messageView.setIncludeFontPadding(false);
                messageView.setPadding(0, 0, 0, 0);
                messageView.setText(labels.get(c));
                linearLayout.addView(itemView);
                // A final copy of c lets each click listener keep its own tile's index.
                final int currentIndex = c;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Colons become underscores in the logged label, so "16:9" is logged as
                        // "16_9".
                        activity.logAnalyticsEvent("use_sticker", "grid_layout", labels.get(currentIndex).replace(":","_"));
                        Drawable layout = ContextCompat.getDrawable(activity, layoutItems.get(currentIndex));
                        System.out.println("layout size:" + layout.getIntrinsicWidth()+","+layout.getIntrinsicHeight());
                        // The full layout drawable, not the thumbnail, becomes the background.
                        activity.setBackgroundImage(layout);
                        // Values run from 0 to 89, so the ad wait fires on about one tap in
                        // ninety.
                        int r = new Random().nextInt(90);
                        if (r == 2) {
                            ((BaseActivity) getContext()).onAdWaitTrigger(false);
                        }

                    }
                });
            }
        } else if (position == 2) {

            SeekBarCompat seekBarCompat = view.findViewById(R.id.seekBarRoundedCorner);
            SeekBarCompat.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Scales progress to a 0..1 fraction of the bar maximum; progress 25 of
                        // max 100 gives 0.25. Only user drags apply, so programmatic setProgress
                        // calls write nothing back.
                        activity.getStickerView().setPhotoGridRadius(1.0f * progress / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            };
            // Starts the bar from the current radius by the reverse scaling, before the listener
            // is attached; a radius of 0.25 with max 100 gives progress 25.
            seekBarCompat.setProgress((int) (activity.getStickerView().getPhotoGridCornerRadius() * seekBarCompat.getMax()));
            seekBarCompat.setOnSeekBarChangeListener(seekBarChangeListener);

            SeekBarCompat seekBarScaleCompat = view.findViewById(R.id.seekBarScale);
            // Same reverse scaling for the spacing bar; a distance of 0.4 with max 100 starts at
            // 40.
            seekBarScaleCompat.setProgress((int) (activity.getStickerView().getPhotoGridDistance() * seekBarScaleCompat.getMax()));
            seekBarScaleCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        activity.getStickerView().setPhotoGridDistance(1.0f * progress / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (position == 3) {
            // The cast relies on onCreateView returning a StrokeSettingView for position 3.
            StrokeSettingView strokeSettingView = (StrokeSettingView) view;
            strokeSettingView.setHandler(new  OptionListener() {
                @Override
                public void onColor(int color) {
                    activity.getStickerView().setGridStrokeColor(color);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onValue(int type) {
                    // The value is passed through unchanged as the stroke type.
                    activity.getStickerView().setGridStrokeType(type);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onFlag(boolean flag) {
                    // The flag's value is not read: either way the width becomes 0, and only
                    // onAmount sets a nonzero width.
                    activity.getStickerView().setGridStrokeWidth(0.0f);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onAmount(float amount) {
                    activity.getStickerView().setGridStrokeWidth(amount);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }
}
