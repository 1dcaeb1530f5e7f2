/*
 * Builds the pages of the per-sticker settings pager and wires each page to the activity's current
 * sticker. The pager position picks the page: 0 for opacity and actions, 1 for the shape picker, 2
 * for shadow, and 3 for filters. onCreateView builds the view for a position, and onViewCreated
 * attaches handlers for that same position, so both must agree on the numbers. Handlers read
 * activity.getCurrentSticker() when an event fires rather than holding a sticker, and then
 * invalidate the sticker view to redraw. populateBackgrounds fills the shape picker up to an
 * unlocked count kept in preferences, and MoreItemsRewardListener reruns it.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import app.drawing.BitmapCallback;
import app.drawing.BitmapEditor;
import app.drawing.EditorListener;
import app.drawing.AssetListLoader;
import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.AndroidPreferences;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;

import imaging.BitmapUtil;
import stickers.StickerItem;

//settings pages for the selected sticker
public class SettingsPagerFragment extends Fragment {

    /**
     * Loads the list from spName.xml and uses an integer resource named spName as the free
     * minimum. v must be a SelectBackgroundView. For example, 30 items, a resource of 12 and a
     * stored 0 show 12 items plus add-more entries, while the full version shows all 30 with no
     * add-more entries.
     */
    static void populateBackgrounds(final MainActivity activity, View v, final String spName) {
        final ArrayList<AssetListLoader> shapeList = AssetListLoader.load(activity, spName + ".xml");

        // getIdentifier resolves the resource by name at run time, so each list name needs a
        // matching integer resource. If none exists, the id is 0 and getInteger throws
        // Resources.NotFoundException.
        int minCount = activity.getResources().getInteger(activity.getResources().getIdentifier(spName, "integer", activity.getPackageName()));
        AndroidPreferences preferences = activity.getPreferences();
        // The stored count can raise the visible count above minCount but never push it below
        // minCount.
        int showCount = Math.max(preferences.getInteger(spName), minCount);

        // The full version unlocks everything, which also skips the add-more branch below.
        if(activity.isFullVersion()){
            showCount = shapeList.size();
        }

        // Add-more entries appear only while some items stay locked. Once showCount reaches the
        // list size, the whole list is shown as it is.
        if(showCount < shapeList.size()){
            ArrayList<AssetListLoader> filterItems = new ArrayList<>(shapeList.subList(0, showCount));

            // A bare entry whose two URIs are the sentinel path that
            // BackgroundListCallback.onShare compares against to open the download-more offer.
            AssetListLoader addMore = new AssetListLoader();
            addMore.assetUri = "file:///android_asset/Shape/btn_addmore.png";
            addMore.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
            filterItems.add(addMore);
            // The same entry object also goes at index 0, so it shows at both ends of the list.
            filterItems.add(0, addMore);

            SelectBackgroundView backgroundView = (SelectBackgroundView)v;
            // The callback gets the full shapeList, not filterItems, so it can slice the next
            // locked batch by index.
            backgroundView.setBackgroundList(filterItems, new BackgroundListCallback(activity, spName, preferences, minCount, shapeList, v));
        }
        else{
            SelectBackgroundView backgroundView = (SelectBackgroundView)v;
            backgroundView.setBackgroundList(shapeList, new BackgroundListCallback(activity, spName, preferences, minCount, shapeList, v));
        }
    }

    /**
     * Pushes a sticker's values into page controls that are already built. For pageType 2, a
     * shadow percent of 0.4 on a bar max of 100 sets 40. Other page types do nothing, and a null
     * lookup, when that page's view is not in the pager, is skipped.
     */
    public static void syncSettingsProgress(ViewPager pager, int pageType, StickerItem sticker){
        if(pageType == 0){
            StickerSettingView settingView = pager.findViewById(R.id.stickerSettingViewId);
            if(settingView != null){
                settingView.setValue(sticker.getAlpha());
            }
        }
        else if(pageType == 2){
            SeekBarCompat seekBarShadow = pager.findViewById(R.id.seekBarShadow);
            if(seekBarShadow != null){
                MainActivity activity = (MainActivity)pager.getContext();
                if(activity.getCurrentSticker() instanceof StickerItem){
                    // The instanceof test checks the activity's current sticker, while the value
                    // is read from sticker.
                    seekBarShadow.setProgress(Math.round(sticker.getShadowPercent()*seekBarShadow.getMax()));
                }

            }
        }
    }

    /**
     * Positions 0, 1 and 3 are built in code and given fixed ids so other code can find them with
     * findViewById. Position 2 is inflated from a layout, and any other position gets no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,  final ViewGroup container,  Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int tabType = FragmentPagerItem.getPosition(args);
        if(tabType == 0){
            StickerSettingView settingView = new StickerSettingView(getContext());
            // syncSettingsProgress finds this view through this id.
            settingView.setId(R.id.stickerSettingViewId);
            settingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return settingView;
        }
        else if(tabType == 1){
            //shape picker
            SelectBackgroundView shapePicker=new SelectBackgroundView(getContext());
            shapePicker.setId(R.id.shapeSettingViewId);
            shapePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return shapePicker;
        }
        else if(tabType == 2){
            // attachToRoot is false because the pager adds the returned view itself.
            return inflater.inflate(R.layout.art_collage_shadow_view, container, false);
        }
        else if(tabType == 3){
            //filter picker
            ComboFilter comboFilter = new ComboFilter(getContext(), getChildFragmentManager(), R.id.userComboFilterViewPagerId);
            comboFilter.setId(R.id.frameComboFilterId);
            comboFilter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return comboFilter;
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
        // The cast requires the fragment to be hosted by MainActivity.
        final MainActivity activity = (MainActivity)getContext();

        if(tabType == 0){
            //sticker setting
            StickerSettingView settingView = (StickerSettingView)view;
            // These handlers cast the current sticker to StickerItem without a check, so they
            // expect a StickerItem to be selected.
            settingView.setSettingHandler(new EditorListener() {
                @Override
                public void onCrop() {
                    final StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // The crop toolbar is shown before loading. The crop callback hides it again
                    // on close and after it delivers the result.
                    activity.showToolbar(R.id.cropToolbar, true);
                    // The crop control is looked up in the sticker view's parent, so it must sit
                    // in that same ViewGroup.
                    CropImageCtrlView cropView = ((ViewGroup)activity.getStickerView().getParent()).findViewById(R.id.cropToolbar);
                    cropView.loadImage(BitmapUtil.toBitmap(sticker.getDrawable()), new BitmapCallback() {

                        @Override
                        public void onClose() {
                            activity.showToolbar(R.id.cropToolbar, false);
                        }

                        @Override
                        public void onBitmap(Bitmap bm) {
                            // The cropped bitmap replaces the filter drawable and leaves the base
                            // drawable as it was.
                            sticker.setFilterDrawable(new BitmapDrawable(activity.getResources(), bm));
                            activity.getStickerView().invalidate();
                            activity.showToolbar(R.id.cropToolbar, false);
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                    final StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    sticker.setAlpha(progress);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onInsertPhoto() {
                    StickerView stickerView = activity.getStickerView();
                    // Insert is handled by raising onStickerRelease for the current sticker on the
                    // view's listener. With no listener set, nothing happens.
                    if (stickerView.getOnStickerOperationListener() != null) stickerView.getOnStickerOperationListener().onStickerRelease(activity.getCurrentSticker());
                }

                @Override
                public void onBringToFront() {
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // Reorders the sticker within the view, and the invalidate redraws it in its
                    // new stacking position.
                    activity.getStickerView().bringToFront(sticker);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onRotate() {
                    final StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // Each onRotate turns the current sticker a further 90 degrees.
                    activity.getStickerView().rotateSticker(sticker, 90f);
                }
            });
        }
        else if(tabType == 1){
            // The shape page always uses the ArtScrapbook list, so both ArtScrapbook.xml and a
            // matching integer resource must exist.
            populateBackgrounds(activity, view, "ArtScrapbook");
        }
        else if(tabType == 2){
            final SwitchCompat shadowSwitch = view.findViewById(R.id.switchShadow);
            final SeekBarCompat shadowSeekBar = view.findViewById(R.id.seekBarShadow);

            // Starts the bar at 60% of its max, for example 60 of 100, without touching the
            // sticker. The shadow changes only on release or on a toggle.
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
                    // Applies the released position whatever the switch state. For example, 30 of
                    // 100 gives setShadow(0.3). Selections that are not a StickerItem are ignored.
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    sticker.setShadow( 1.0f*seekBar.getProgress()/seekBar.getMax());
                    activity.getStickerView().invalidate();
                }
            });

            shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    if(isChecked){
                        // Turning the shadow on with the bar at 0 would show nothing, so the bar
                        // moves to half first. For example, a max of 100 becomes 50 and then
                        // setShadow(0.5).
                        if(shadowSeekBar.getProgress() == 0){
                            shadowSeekBar.setProgress(Math.round(0.5f * shadowSeekBar.getMax()));
                        }
                        sticker.setShadow(1.0f * shadowSeekBar.getProgress()/shadowSeekBar.getMax());
                    }
                    else{
                        // Turning it off sets 0 but keeps the bar position, so turning it back on
                        // restores that level.
                        sticker.setShadow(0);
                    }
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if(tabType == 3){
            ComboFilter comboFilter = (ComboFilter)view;
            comboFilter.setHandler(new BitmapEditor() {
                @Override
                public void reset() {
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // Clears the filter and redraws from the base drawable.
                    sticker.resetFilter();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getBitmap() {
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return null;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // Returns the base drawable, so filters start from the unfiltered image.
                    return BitmapUtil.toBitmap(sticker.getDrawable());
                }

                @Override
                public void saveBitmap(Bitmap modified, String filterName) {
                    // This is logged before the type check, so it is recorded even when the
                    // selection is not a StickerItem.
                    activity.logAnalyticsEvent("use_sticker", "filter", filterName);
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    if(sticker.getFilterDrawable() == null){
                        // The result is kept as a separate filter drawable, leaving the base
                        // drawable for getBitmap and reset.
                        sticker.setFilterDrawable(new BitmapDrawable(getResources(), modified));
                    }
                    else{
                        sticker.setFilterDrawable(new BitmapDrawable(getResources(), modified));
                    }
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getCopy() {
                    if(!(activity.getCurrentSticker() instanceof StickerItem)){
                        return null;
                    }
                    StickerItem sticker = (StickerItem)activity.getCurrentSticker();
                    // Prefers the filtered drawable and falls back to the base one when no filter
                    // is set.
                    Drawable selectedDrawable = sticker.getFilterDrawable();
                    if(selectedDrawable == null){
                        selectedDrawable = sticker.getDrawable();
                    }
                    return BitmapUtil.toBitmap(selectedDrawable);
                }
            });
        }
    }
}
