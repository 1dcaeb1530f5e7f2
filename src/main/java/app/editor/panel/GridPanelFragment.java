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
 * Builds the grid layout panels by argument index: 0 is the background view, 2 is the corner and
 * spacing sliders, 3 is the stroke settings, and 1 (or any other index) is the layout picker.
 */
public class GridPanelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View gridtBackgroundView = null;
          int readIndex = FragmentPagerItem.getPosition(getArguments());
          if (readIndex == 0) {
              gridtBackgroundView = new GridtBackgroundView(getContext());
              gridtBackgroundView.setId(R.id.gridBackgroundViewId);
              gridtBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
          } else if (readIndex == 2) {
              gridtBackgroundView = layoutInflater.inflate(R.layout.grid_fortmat_action_bar, viewGroup, false);
          } else if (readIndex == 3) {
              gridtBackgroundView = new StrokeSettingView(getContext());
              gridtBackgroundView.setId(R.id.strokeSettingViewId);
              gridtBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
          } else {
              // Index 1 lands here, as does any unexpected index.
              gridtBackgroundView = layoutInflater.inflate(R.layout.filter_image_action_bar, viewGroup, false);
          }

          return gridtBackgroundView;
    }

    /**
     * Shows the card's current stroke width on the stroke panel. It only acts for page 3, and only
     * if that page's view exists.
     */
    public static void syncStrokeSetting(ViewPager viewPager, int i){
        final MainActivity mainActivity = (MainActivity) viewPager.getContext();
        if ( i == 3) {
            StrokeSettingView strokeSettingView = (StrokeSettingView) viewPager.findViewById(R.id.strokeSettingViewId);
            if (strokeSettingView != null) {
                strokeSettingView.setValue(mainActivity.getCardView().getGridStrokeWidth());
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        int readIndex = FragmentPagerItem.getPosition(getArguments());
        final MainActivity mainActivity = (MainActivity) getContext();
        // Index 0 needs no listeners.
        if (readIndex != 0 ){
            if ( readIndex == 1) {
                // The three lists are parallel: full drawables, their thumbnails, and their
                // labels. They must keep the same order and length, because one index reads all
                // three.
                final List asList = Arrays.asList(Integer.valueOf(R.drawable.photogrid_background_1_1), Integer.valueOf(R.drawable.photogrid_background_1_2), Integer.valueOf(R.drawable.photogrid_background_2_1), Integer.valueOf(R.drawable.photogrid_background_2_3), Integer.valueOf(R.drawable.photogrid_background_3_2), Integer.valueOf(R.drawable.photogrid_background_4_5), Integer.valueOf(R.drawable.photogrid_background_5_4), Integer.valueOf(R.drawable.photogrid_background_3_4), Integer.valueOf(R.drawable.photogrid_background_4_3), Integer.valueOf(R.drawable.photogrid_background_9_16), Integer.valueOf(R.drawable.photogrid_background_16_9), Integer.valueOf(R.drawable.photogrid_background_9_21), Integer.valueOf(R.drawable.photogrid_background_21_9), Integer.valueOf(R.drawable.photogrid_background_f));
                List asList2 = Arrays.asList(Integer.valueOf(R.drawable.thumb_photogrid_background_1_1), Integer.valueOf(R.drawable.thumb_photogrid_background_1_2), Integer.valueOf(R.drawable.thumb_photogrid_background_2_1), Integer.valueOf(R.drawable.thumb_photogrid_background_2_3), Integer.valueOf(R.drawable.thumb_photogrid_background_3_2), Integer.valueOf(R.drawable.thumb_photogrid_background_4_5), Integer.valueOf(R.drawable.thumb_photogrid_background_5_4), Integer.valueOf(R.drawable.thumb_photogrid_background_3_4), Integer.valueOf(R.drawable.thumb_photogrid_background_4_3), Integer.valueOf(R.drawable.thumb_photogrid_background_9_16), Integer.valueOf(R.drawable.thumb_photogrid_background_16_9), Integer.valueOf(R.drawable.thumb_photogrid_background_9_21), Integer.valueOf(R.drawable.thumb_photogrid_background_21_9), Integer.valueOf(R.drawable.thumb_photogrid_background_f));
                final List asList3 = Arrays.asList("1:1", "1:2", "2:1", "2:3", "3:2", "4:5", "5:4", "3:4", "4:3", "9:16", "16:9", "9:21", "21:9", "f");
                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.filterLinear);
                viewGroup.setBackgroundColor(Color.argb(0, 0, 0, 0));
                // six thumbnails per row, with 5px margins
                final int i = (getResources().getDisplayMetrics().widthPixels - 25) / 6;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i);
                // All items share this one params object, so a change here affects every item.
                layoutParams.setMargins(5, 0, 0, 5);

                for (int i2 = 0; i2 < asList.size(); i2 = i2 + 1) {
                    View inflate = getLayoutInflater().inflate(R.layout.grid_layout_item, viewGroup, false);
                    inflate.setLayoutParams(layoutParams);
                    // Only the thumbnail is loaded here. The full drawable is loaded on click.
                    Glide.with(GridPanelFragment.this).load((Integer) asList2.get(i2)).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into((ImageView) inflate.findViewById(R.id.button_image_id));
                    TextView textView = inflate.findViewById(R.id.button_text_id);
                    textView.setIncludeFontPadding(false);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setText((CharSequence) asList3.get(i2));
                    viewGroup.addView(inflate);
                    // A final copy of the loop index, so each listener keeps its own item.
                    final int i3 = i2;
                    inflate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The colon is replaced for the event value. For example,
                                    // "16:9" is logged as "16_9".
                                    mainActivity.logEvent("use_sticker", "grid_layout", ((String) asList3.get(i3)).replace(":", "_"));
                                    final Drawable drawable = ContextCompat.getDrawable(mainActivity, (Integer) asList.get(i3));
                                    System.out.println("layout size:" +drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());

                                    mainActivity.setGridLayout(drawable);
                                    // nextInt(90) returns 0 to 89, so about one click in 90 shows
                                    // an interstitial.
                                    int nextInt = new Random().nextInt(90) ;
                                    if (nextInt == 2) {
                                        ((BaseActivity) getContext()).showInterstitialAd(false);
                                    }
                                }
                            });
                        }
                        // Page 1 is done. The slider and stroke branches below must not run for
                        // it.
                        return;
            }
            if ( readIndex == 2){
                SeekBarCompat seekBarCompat = (SeekBarCompat) view.findViewById(R.id.seekBarRoundedCorner);
                // The card stores the radius as a fraction of the slider range. For example, 0.25
                // with a max of 100 sets progress to 25; the fraction is truncated.
                seekBarCompat.setProgress((int) (mainActivity.getCardView().getPhotoGridCornerRadius() * ((float) seekBarCompat.getMax())));
                seekBarCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onProgressChanged(SeekBar seekBar, int i3, boolean z) {
                                // Only user drags are written back. The setProgress call above
                                // does not change the card.
                                if (z) {
                                    // Progress becomes a fraction again. For example, 50 of 100
                                    // gives 0.5.
                                    mainActivity.getCardView().setPhotoGridRadius((i3 * 1.0f) / seekBar.getMax());
                                    mainActivity.getCardView().invalidate();
                                }
                            }
                        });
                SeekBarCompat seekBarCompat2 = (SeekBarCompat) view.findViewById(R.id.seekBarScale);
                // The spacing slider uses the same fraction mapping as the corner slider.
                seekBarCompat2.setProgress((int) (mainActivity.getCardView().getPhotoGridDistance() * ((float) seekBarCompat2.getMax())));
                seekBarCompat2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override // android.widget.SeekBar.OnSeekBarChangeListener
                            public void onProgressChanged(SeekBar seekBar, int i3, boolean z) {
                                if (z) {
                                    mainActivity.getCardView().setPhotoGridDistance((i3 * 1.0f) / seekBar.getMax());
                                    mainActivity.getCardView().invalidate();
                                }
                            }
                        });

            } else if ( readIndex == 3){
                ((StrokeSettingView) view).setHandler(new StrokeSettingHandler() {
                            @Override
                            public void onStrokeRemoved(boolean z) {
                                // Removing the stroke means a width of 0. The flag is not used.
                                mainActivity.getCardView().setGridStrokeWidth(0.0f);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onColorChanged(int i3) {
                                mainActivity.getCardView().setGridStrokeColor(i3);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onTypeChanged(int i3) {
                                mainActivity.getCardView().setGridStrokeType(i3);
                                mainActivity.getCardView().invalidate();
                            }

                            @Override
                            public void onWidthChanged(float f10) {
                                mainActivity.getCardView().setGridStrokeWidth(f10);
                                mainActivity.getCardView().invalidate();
                            }
                        });

            }return;
        }
    }
}
