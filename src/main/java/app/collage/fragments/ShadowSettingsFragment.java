/*
 * Builds the pages of the collage-wide settings pager: position 0 is a background grid and
 * position 1 is a shadow switch with a bar. The shadow controls drive the sticker view's
 * paint-mask shadow rather than any single sticker, so they work with no sticker selected.
 * onCreateView makes the view for a position and onViewCreated wires it using the same position.
 * syncShadowSeekBar moves the bar to the sticker view's current shadow percent.
 */
package app.collage.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.SelectBackgroundView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

//allow change the background
public class ShadowSettingsFragment extends Fragment {

    /**
     * Only page 1 holds the shadow bar. For example, a percent of 0.25 on a max of 100 sets 25. A
     * null lookup, when that page's view is not in the pager, is skipped.
     */
    public static void syncShadowSeekBar(ViewPager pager, int pageType){
        if(pageType == 1){
            SeekBarCompat seekBarShadow = pager.findViewById(R.id.seekBarShadow);
            if(seekBarShadow != null){
                MainActivity activity = (MainActivity)pager.getContext();
                seekBarShadow.setProgress(Math.round(activity.getStickerView().getPaintMaskShadowPercent()*seekBarShadow.getMax()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  final ViewGroup container,  Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int tabType = FragmentPagerItem.getPosition(args);
        if(tabType == 0){
            //background
            SelectBackgroundView backgroundView=new SelectBackgroundView(getContext());
            // A fixed id, so the grid can be found by id once it is in the layout.
            backgroundView.setId(R.id.gridBackgroundViewId);
            backgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return backgroundView;
        }
        else if(tabType == 1){
            //shadow
            return inflater.inflate(R.layout.art_collage_shadow_view, container, false);
        }
        else{
            return null;
        }
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        final int tabType = FragmentPagerItem.getPosition(args);
        final MainActivity activity = (MainActivity)getContext();

        if(tabType == 0){
            // The grid is filled by the activity after the view exists, rather than in
            // onCreateView.
            activity.refreshGridView();
        }
        else if(tabType == 1){
            final SwitchCompat shadowSwitch = view.findViewById(R.id.switchShadow);
            final SeekBarCompat shadowSeekBar = view.findViewById(R.id.seekBarShadow);

            // Starts at 60% of the max without applying it, so the mask shadow changes only on
            // release or on a toggle.
            shadowSeekBar.setProgress(Math.round(0.6f * shadowSeekBar.getMax()));
            shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The shadow is applied once, on release, not on every drag step. With the
                    // switch off, the release turns it on and its listener applies the bar. The
                    // 1.0f forces float division. Without it, 60/100 would give 0.
                    if(!shadowSwitch.isChecked()){
                        // Turning the switch on runs its listener, which applies the bar's current
                        // position.
                        shadowSwitch.setChecked(true);
                        return;
                    }
                    activity.getStickerView().setPaintMaskShadow(1.0f*seekBar.getProgress()/seekBar.getMax());
                    activity.getStickerView().invalidate();
                }
            });

            shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        if(shadowSeekBar.getProgress() == 0){
                            // Turning the shadow on with the bar at 0 would show nothing, so the
                            // bar jumps to half first. For example, a max of 100 becomes 50,
                            // giving a mask shadow of 0.5.
                            shadowSeekBar.setProgress(Math.round(0.5f * shadowSeekBar.getMax()));
                        }
                        activity.getStickerView().setPaintMaskShadow(1.0f*shadowSeekBar.getProgress()/shadowSeekBar.getMax());
                    }
                    else{
                        // Turning it off writes 0 but leaves the bar where it is, so turning it
                        // back on restores that level.
                        activity.getStickerView().setPaintMaskShadow(0);
                    }
                    activity.getStickerView().invalidate();
                }
            });
        }


    }
}
