/*
 * Fills one page of a tabbed decor picker, chosen by the pager position in the arguments: 0 is
 * colours, 1 gradients, 2 patterns and 3 backgrounds. onCreateView makes the page's view and
 * onViewCreated fills it. The reward listeners call the static populate methods again to rebuild a
 * page after an unlock. Locked pages show a stored number of items, the larger of a resource
 * default and a preference, plus an add-more tile unless the activity is the full version. Each
 * choice goes to the DrawingListener of the nearest enclosing SelectColorView; if there is none,
 * nothing is sent.
 */
package app.collage.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.Random;

import adapters.BackgroundAdapter;
import adapters.ColorListAdapter;
import app.drawing.AssetListLoader;
import app.drawing.DrawingListener;
import app.drawing.IntViewBinder;

public class DecorPickerFragment extends Fragment {

    /**
     * Lists the gradient thumbnails from the assets, cuts the list to the unlocked count, and
     * binds it to rootView, which must be a RecyclerView.
     */
    static void populateGradients(MainActivity activity, View rootView) {
        RecyclerView rv = (RecyclerView) rootView;
        ArrayList<String> imageFiles = FileUtil.getImageFilesFromAssetFolder(activity, "gradients", true);
        // Square tiles a seventh of the screen width; 1080 pixels gives 154.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 7, activity.getResources().getDisplayMetrics().widthPixels / 7);

        SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(rootView, SelectColorView.class);
        // getIdentifier finds the default by name; if no integer resource has that name it returns
        // 0, and getInteger throws Resources.NotFoundException.
        int initGradientItem = activity.getResources().getInteger(activity.getResources().getIdentifier("gradient_item_init", "integer", activity.getPackageName()));
        // The larger value wins, so a stored count can only raise the default: a default of 12 and
        // a stored 20 show 20.
        int gradient_item_init = Math.max(activity.getPreferences().getInteger("gradient_item_init"), initGradientItem);
        ArrayList<String> gradientNames = imageFiles;
        // With 20 unlocked out of 54 files, the list is the first 20 plus the add-more tile; the
        // full version, or a count at or past the file count, shows every file and no add-more
        // tile.
        if (!activity.isFullVersion() && gradient_item_init < imageFiles.size()) {
            // Copied so that adding the add-more entry leaves imageFiles untouched; the factory
            // keeps that list as the full set.
            gradientNames = new ArrayList<>(imageFiles.subList(0, gradient_item_init));
            gradientNames.add("file:///android_asset/Shape/btn_addmore.png");
        }

        // The clear tile goes first and shifts every gradient one place, which
        // GradientClickListener undoes by subtracting 1. When no copy was made above,
        // gradientNames and imageFiles are one list, so this insert shows in both.
        if (selectColorView != null && selectColorView.getPickerEnabled()) {
            gradientNames.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        // The factory gets the full list for the add-more batch and the shown list for mapping a
        // tap to a gradient case.
        rv.setAdapter(new BackgroundAdapter(gradientNames, new GradientItemFactory(activity, params, rootView, imageFiles, gradient_item_init, gradientNames)));
    }

    /**
     * Builds the background grid from FreeStyleBg.xml and hands it, with a BackgroundPickListener,
     * to the SelectBackgroundView.
     */
    static void populateBackgrounds(MainActivity activity, View rootView) {
        ArrayList<AssetListLoader> assetDetails = AssetListLoader.load(activity, "FreeStyleBg.xml");
        // The default comes from an integer resource named FreeStyleBg, the same name the
        // preference key uses.
        final int initBackground = activity.getResources().getInteger(activity.getResources().getIdentifier("FreeStyleBg", "integer", activity.getPackageName()));
        AndroidPreferences preferences = activity.getPreferences();
        int backgroundDownloaded = Math.max(preferences.getInteger("FreeStyleBg"), initBackground);

        // The full version shows every background and ignores the stored count.
        if (activity.isFullVersion()) {
            backgroundDownloaded = assetDetails.size();
        }

        // The change-photo tile uses one asset as both full image and thumbnail.
        AssetListLoader item = new AssetListLoader();
        item.assetUri = "file:///android_asset/Shape/ic_change_photo.png";
        item.thumbnailUri = "file:///android_asset/Shape/ic_change_photo.png";

        ArrayList<AssetListLoader> items = assetDetails;

        // Locked order, for 2 unlocked backgrounds: add-more, change-photo, bg0, bg1, add-more.
        // The same add-more object sits at both ends, so either end leads to the reward offer.
        if (backgroundDownloaded < assetDetails.size()) {
            items = new ArrayList<>(assetDetails.subList(0, backgroundDownloaded));
            AssetListLoader addMore = new AssetListLoader();
            addMore.assetUri = "file:///android_asset/Shape/btn_addmore.png";
            addMore.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
            items.add(addMore);
            items.add(0, addMore);
            items.add(1, item);
        } else {
            assetDetails.add(0, item);
        }

        // rootView is the SelectBackgroundView made in onCreateView with this id, and findViewById
        // matches the view itself.
        SelectBackgroundView gridView = (SelectBackgroundView) rootView.findViewById(R.id.gridBackgroundViewId);
        // The listener keeps assetDetails, not items, so in the locked case its indexes skip the
        // extra tiles.
        gridView.setBackgroundList(items, new BackgroundPickListener(activity, preferences, initBackground, assetDetails, rootView));
    }

    /**
     * Lists the pattern thumbnails and binds them to rootView, which must be a RecyclerView.
     */
    static void populatePatterns(MainActivity activity, View rootView) {
        RecyclerView rv = (RecyclerView) rootView;
        ArrayList<String> imageFiles = FileUtil.getImageFilesFromAssetFolder(activity, "patterns", true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 7, activity.getResources().getDisplayMetrics().widthPixels / 7);
        // A 10 pixel left margin between tiles, which gradient tiles do not get.
        params.setMargins(10, 0, 0, 0);

        SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(rootView, SelectColorView.class);
        // In image mode, only files whose path contains plain_pattern are kept, and only then is
        // the unlock limit applied.
        boolean isBi = selectColorView != null && selectColorView.getImageEnabled();
        if (isBi) {
            // Walks from the end so that a removal never shifts an index still to be checked.
            for (int i = imageFiles.size() - 1; i >= 0; i--) {
                if (!imageFiles.get(i).contains("plain_pattern")) {
                    imageFiles.remove(i);
                }
            }
        }
        // Stays 0 outside image mode, so every pattern shows with no add-more tile.
        int gradient_item_init = 0;
        ArrayList<String> patternItems = imageFiles;
        if (isBi) {
            // Same name lookup and max rule as for gradients, under the bitmap_item_init key.
            int initPatternItem = activity.getResources().getInteger(activity.getResources().getIdentifier("bitmap_item_init", "integer", activity.getPackageName()));
            gradient_item_init = Math.max(activity.getPreferences().getInteger("bitmap_item_init"), initPatternItem);
            if (!activity.isFullVersion() && gradient_item_init < imageFiles.size()) {
                patternItems = new ArrayList<>(imageFiles.subList(0, gradient_item_init));
                patternItems.add("file:///android_asset/Shape/btn_addmore.png");
            }
        }
        // The clear tile goes first here too; pattern taps are matched by URL, so this shift needs
        // no correction.
        if (selectColorView != null && selectColorView.getPickerEnabled()) {
            patternItems.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        rv.setAdapter(new BackgroundAdapter(patternItems, new PatternItemFactory(activity, params, rootView, imageFiles, gradient_item_init)));
    }

    /**
     * Positions 0 to 2 share the filter_view layout, which is later cast to RecyclerView; position
     * 3 builds a SelectBackgroundView in code. Any other position returns null, so the page has no
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            return inflater.inflate(R.layout.filter_view, container, false);
        } else if (type == 1) {
            return inflater.inflate(R.layout.filter_view, container, false);
        } else if (type == 2) {
            return inflater.inflate(R.layout.filter_view, container, false);
        } else if (type == 3) {
            SelectBackgroundView gridView = new SelectBackgroundView(getContext());
            gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // This id lets populateBackgrounds find the grid with findViewById.
            gridView.setId(R.id.gridBackgroundViewId);
            return gridView;
        }

        return null;
    }

    /**
     * Fills the view made by onCreateView for the same pager position; the context must be a
     * MainActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int type = FragmentPagerItem.getPosition(getArguments());
        MainActivity activity = (MainActivity) getContext();
        if (type == 0) {

            int item_size = getResources().getDisplayMetrics().widthPixels / 7;

            final LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(item_size, item_size);
            // Icon tiles are square at a seventh of the width, and colour swatches are half that
            // wide.
            final LinearLayout.LayoutParams color_params = new LinearLayout.LayoutParams(item_size / 2, item_size);
            SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(view, SelectColorView.class);

            // 9999 opens the colour picker, 1000 clears the colour
            ArrayList<Integer> colors = UtilFunctions.getListColorFromResource(activity, R.array.basic_color_list);
            // With the picker enabled the list begins 1000, 9999, then the resource colours;
            // otherwise 9999 comes first. A resource colour equal to either value would take the
            // sentinel path.
            colors.add(0, 9999);

            if (selectColorView != null && selectColorView.getPickerEnabled()) {
                colors.add(0, 1000);
            }
            RecyclerView rv = (RecyclerView) view;
            rv.setAdapter(new ColorListAdapter(colors, new IntViewBinder() {
                @Override
                public View getView() {
                    // A bare ImageButton; bindView sets all of its look.
                    return new ImageButton(DecorPickerFragment.this.getContext());
                }

                @Override
                public void bindView(View v, int color) {
                    ImageButton button = (ImageButton) v;
                    if (color == 9999 || color == 1000) {
                        if (color == 1000) {
                            button.setBackgroundResource(R.drawable.ic_none);
                        } else {
                            button.setBackgroundResource(R.drawable.ic_colorize);
                        }
                        // Sentinel icons get the full square, and swatches the half-width size.
                        button.setLayoutParams(sizeParams);
                    } else {
                        button.setBackgroundColor(color);
                        button.setLayoutParams(color_params);
                    }
                    // A new listener on every bind, so a recycled button acts on the colour it now
                    // shows.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Found from the clicked view at click time, so a detached button
                            // sends nothing.
                            SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(v, SelectColorView.class);
                            if (selectColorView != null) {
                                DrawingListener selectColorHandler = selectColorView.getSelectColorHandler();
                                if (color == 1000) {
                                    selectColorHandler.onClear();
                                } else if (color == 9999) {
                                    // A picker dialog that starts at green, with a flower wheel at
                                    // density 12; only its OK button applies a colour.
                                    ColorPickerDialogBuilder.with(DecorPickerFragment.this.getContext())
                                            .setTitle("Choose color")
                                            .initialColor(Color.GREEN)
                                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                            .density(12)
                                            .setOnColorChangedListener(new OnColorChangedListener() {
                                                // Live changes while dragging are ignored; the
                                                // colour is taken on OK.
                                                @Override
                                                public void onColorChanged(int selectedColor) {
                                                }
                                            })
                                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                                    // A colour chosen in the dialog goes to the same
                                                    // onColor call as a tapped swatch.
                                                    selectColorHandler.onColor(selectedColor);
                                                    // About one OK in 90 triggers the ad wait.
                                                    if (new Random().nextInt(90) == 2) {
                                                        ((BaseActivity) DecorPickerFragment.this.getContext()).onAdWaitTrigger(Boolean.FALSE);
                                                    }
                                                }
                                            })
                                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                                // Cancel only closes the dialog.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            })
                                            .build()
                                            .show();
                                } else {
                                    // A swatch sends its colour at once, with the same one-in-90
                                    // ad roll as the dialog path.
                                    selectColorHandler.onColor(color);
                                    if (new Random().nextInt(90) == 2) {
                                        ((BaseActivity) DecorPickerFragment.this.getContext()).onAdWaitTrigger(Boolean.FALSE);
                                    }
                                }
                            }
                        }
                    });
                }
            }));
        } else if (type == 1) {
            populateGradients(activity, view);
        } else if (type == 2) {
            populatePatterns(activity, view);
        } else if (type == 3) {
            populateBackgrounds(activity, view);
        }
    }
}
