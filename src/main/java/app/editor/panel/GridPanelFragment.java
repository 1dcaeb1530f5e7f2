/*
 * Builds the pages of a photo grid editing pager and links each page to the card view held by
 * MainActivity. onCreateView makes a background view for page 0, a formatting bar for page 2 and a
 * stroke settings view for page 3, and inflates a filter bar for every other position.
 * onViewCreated fills page 1 with aspect ratio layout thumbnails, binds page 2's two seek bars to
 * corner radius and spacing, and routes page 3's stroke callbacks to the card view. Page 0 gets no
 * setup there. syncStrokeSetting copies the card's current stroke width back into page 3.
 */
package app.editor.panel;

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
import com.cyrira.entity.StrokeSettingHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * The page position is read from the FragmentPagerItem arguments in both onCreateView and
 * onViewCreated, so both methods must use the same numbering.
 */
public class GridPanelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panelView = null;
          int position = FragmentPagerItem.getPosition(getArguments());
          if (position == 0) {
              panelView = new GridtBackgroundView(getContext());
              panelView.setId(R.id.gridBackgroundViewId);
              panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          } else if (position == 2) {
              panelView = inflater.inflate(R.layout.grid_fortmat_action_bar, container, false);
          } else if (position == 3) {
              panelView = new StrokeSettingView(getContext());
              // syncStrokeSetting finds this view through this id.
              panelView.setId(R.id.strokeSettingViewId);
              panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          } else {
              // Page 1 and any position not handled above get the filter bar, but only page 1
              // fills it in onViewCreated.
              panelView = inflater.inflate(R.layout.filter_image_action_bar, container, false);
          }

          return panelView;
    }

    public static void syncStrokeSetting(ViewPager viewPager, int position){
        // The pager's context must be a MainActivity or the cast fails.
        final MainActivity mainActivity = (MainActivity) viewPager.getContext();
        // Other positions are ignored, and a stroke page whose view has not been created is
        // skipped by the null check.
        if ( position == 3) {
            StrokeSettingView strokeSettingView = (StrokeSettingView) viewPager.findViewById(R.id.strokeSettingViewId);
            if (strokeSettingView != null) {
                strokeSettingView.setValue(mainActivity.getCardView().getGridStrokeWidth());
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        final MainActivity mainActivity = (MainActivity) getContext();
        // Page 0 gets no listeners.
        if (position != 0 ){
            if ( position == 1) {
                // The three lists are parallel: layouts, thumbnails and labels are all read with
                // the same index and each holds 14 entries. A new layout therefore needs an entry
                // in all three at the same index.
                final List layouts = Arrays.asList(Integer.valueOf(R.drawable.photogrid_background_1_1), Integer.valueOf(R.drawable.photogrid_background_1_2), Integer.valueOf(R.drawable.photogrid_background_2_1), Integer.valueOf(R.drawable.photogrid_background_2_3), Integer.valueOf(R.drawable.photogrid_background_3_2), Integer.valueOf(R.drawable.photogrid_background_4_5), Integer.valueOf(R.drawable.photogrid_background_5_4), Integer.valueOf(R.drawable.photogrid_background_3_4), Integer.valueOf(R.drawable.photogrid_background_4_3), Integer.valueOf(R.drawable.photogrid_background_9_16), Integer.valueOf(R.drawable.photogrid_background_16_9), Integer.valueOf(R.drawable.photogrid_background_9_21), Integer.valueOf(R.drawable.photogrid_background_21_9), Integer.valueOf(R.drawable.photogrid_background_f));
                List thumbnails = Arrays.asList(Integer.valueOf(R.drawable.thumb_photogrid_background_1_1), Integer.valueOf(R.drawable.thumb_photogrid_background_1_2), Integer.valueOf(R.drawable.thumb_photogrid_background_2_1), Integer.valueOf(R.drawable.thumb_photogrid_background_2_3), Integer.valueOf(R.drawable.thumb_photogrid_background_3_2), Integer.valueOf(R.drawable.thumb_photogrid_background_4_5), Integer.valueOf(R.drawable.thumb_photogrid_background_5_4), Integer.valueOf(R.drawable.thumb_photogrid_background_3_4), Integer.valueOf(R.drawable.thumb_photogrid_background_4_3), Integer.valueOf(R.drawable.thumb_photogrid_background_9_16), Integer.valueOf(R.drawable.thumb_photogrid_background_16_9), Integer.valueOf(R.drawable.thumb_photogrid_background_9_21), Integer.valueOf(R.drawable.thumb_photogrid_background_21_9), Integer.valueOf(R.drawable.thumb_photogrid_background_f));
                final List labels = Arrays.asList("1:1", "1:2", "2:1", "2:3", "3:2", "4:5", "5:4", "3:4", "4:3", "9:16", "16:9", "9:21", "21:9", "f");
                ViewGroup filterLinear = (ViewGroup) view.findViewById(R.id.filterLinear);
                // The container's background is made fully transparent.
                filterLinear.setBackgroundColor(Color.argb(0, 0, 0, 0));
                // six thumbnails per row, with 5px margins
                final int itemWidth = (getResources().getDisplayMetrics().widthPixels - 25) / 6;
                // Items are square: on a display 1080 px wide, itemWidth is (1080 − 25) / 6 = 175
                // px after integer division.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                // One LayoutParams object is shared by every item, so all items get the same size
                // and margins.
                layoutParams.setMargins(5, 0, 0, 5);

                for (int i = 0; i < layouts.size(); i++) {
                    View item = getLayoutInflater().inflate(R.layout.grid_layout_item, filterLinear, false);
                    item.setLayoutParams(layoutParams);
                    // Glide loads only the small thumbnail, not the full layout drawable. It skips
                    // the memory cache and shows a spinner until the image arrives.
                    Glide.with(GridPanelFragment.this).load((Integer) thumbnails.get(i)).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into((ImageView) item.findViewById(R.id.button_image_id));
                    TextView textView = item.findViewById(R.id.button_text_id);
                    textView.setIncludeFontPadding(false);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setText((CharSequence) labels.get(i));
                    filterLinear.addView(item);
                    // A final copy of i is needed so the click listener can capture the index.
                    final int index = i;
                    item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Labels are logged with ':' replaced by '_', so "16:9" is
                                    // logged as "16_9".
                                    mainActivity.logEvent("use_sticker", "grid_layout", ((String) labels.get(index)).replace(":", "_"));
                                    // The full layout drawable is loaded only on click and passed
                                    // to setGridLayout.
                                    final Drawable drawable = ContextCompat.getDrawable(mainActivity, (Integer) layouts.get(index));
                                    System.out.println("layout size:" +drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());

                                    mainActivity.setGridLayout(drawable);
                                    // nextInt(90) returns 0 to 89 and only 2 triggers the
                                    // interstitial, so about one click in 90 requests it.
                                    int roll = new Random().nextInt(90) ;
                                    if (roll == 2) {
                                        ((BaseActivity) getContext()).showInterstitialAd(false);
                                    }
                                }
                            });
                        }
                        // Page 1 is finished here; returning skips the page 2 and page 3 branches.
                        return;
            }
            if ( position == 2){
                SeekBarCompat seekBarCompat = (SeekBarCompat) view.findViewById(R.id.seekBarRoundedCorner);
                // The stored radius fraction is scaled to the bar's range. With a max of 100, a
                // radius of 0.25 gives progress 25, and the int cast truncates any remainder.
                seekBarCompat.setProgress((int) (mainActivity.getCardView().getPhotoGridCornerRadius() * ((float) seekBarCompat.getMax())));
                seekBarCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags are written back, so setting the progress from
                                // code does not change the card.
                                if (fromUser) {
                                    // Progress becomes a fraction from 0 to 1: progress 30 of max
                                    // 100 gives 0.3.
                                    mainActivity.getCardView().setPhotoGridRadius((progress * 1.0f) / seekBar.getMax());
                                    mainActivity.getCardView().invalidate();
                                }
                            }
                        });
                SeekBarCompat seekBarScaleCompat = (SeekBarCompat) view.findViewById(R.id.seekBarScale);
                // The same scaling as the corner bar is used here, applied to the grid distance.
                seekBarScaleCompat.setProgress((int) (mainActivity.getCardView().getPhotoGridDistance() * ((float) seekBarScaleCompat.getMax())));
                seekBarScaleCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (fromUser) {
                                    // Spacing is written as the same fraction of the bar's max and
                                    // then redrawn, matching the corner radius bar.
                                    mainActivity.getCardView().setPhotoGridDistance((progress * 1.0f) / seekBar.getMax());
                                    mainActivity.getCardView().invalidate();
                                }
                            }
                        });

            } else if ( position == 3){
                ((StrokeSettingView) view).setHandler(new StrokeSettingHandler() {
                            @Override
                            public void onStrokeRemoved(boolean removed) {
                                // The removed flag is not read: removal always sets the stroke
                                // width to 0.
                                mainActivity.getCardView().setGridStrokeWidth(0.0f);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onColorChanged(int color) {
                                mainActivity.getCardView().setGridStrokeColor(color);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onTypeChanged(int type) {
                                // The stroke type is passed to the card view unchanged, followed
                                // by a redraw.
                                mainActivity.getCardView().setGridStrokeType(type);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onWidthChanged(float width) {
                                mainActivity.getCardView().setGridStrokeWidth(width);
                                mainActivity.getCardView().invalidate();
                            }
                        });

            }return;
        }
    }
}
