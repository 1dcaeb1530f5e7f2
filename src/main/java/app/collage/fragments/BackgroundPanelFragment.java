/*
 * Fills one background picker page with asset entries and limits how many are shown until more are
 * unlocked. onViewCreated takes this page's asset folder name from a list stored as the parent
 * ViewPager's tag. It then calls loadBackgrounds, which reads the folder's XML list, works out the
 * unlocked count from an integer resource and a saved preference, and gives the list and a
 * BackgroundSelectListener to the view. loadBackgrounds is static so the reward callback can run
 * it again on the same view after the count grows.
 */
package app.collage.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.AssetListLoader;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.util.AndroidPreferences;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPanelFragment extends Fragment {

    /**
     * Needs an asset list named assetFolder plus ".xml" and an integer resource named exactly
     * assetFolder. The count is the larger of the saved preference and the resource value, or
     * every entry in the full version. For example, 40 files, resource 20 and saved 30 give 30
     * entries plus two add-more tiles, 32 in all.
     */
    static void loadBackgrounds(MainActivity activity, View view, String assetFolder) {
        final ArrayList<AssetListLoader> allFiles = AssetListLoader.load(activity, assetFolder + ".xml");
        int loadedMax = activity.getResources().getInteger(activity.getResources().getIdentifier(assetFolder, "integer", activity.getPackageName()));
        AndroidPreferences preferences = activity.getPreferences();
        int max = Math.max(preferences.getInteger(assetFolder), loadedMax);
        if(activity.isFullVersion()) {
            max = allFiles.size();
        }
        ArrayList<AssetListLoader> subList = allFiles;
        // A count at or above the file count passes the whole list through with no add-more tiles,
        // which also keeps subList within bounds.
        if(max < allFiles.size()) {
            subList = new ArrayList<AssetListLoader>(allFiles.subList(0, max));
            // "add more" entry at both ends of a partial list
            AssetListLoader assetItem = new AssetListLoader();
            assetItem.assetUri = "file:///android_asset/Shape/btn_addmore.png";
            assetItem.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
            subList.add(assetItem);
            subList.add(0, assetItem);
        }
        ((SelectBackgroundView)view).setBackgroundList(subList, new BackgroundSelectListener(activity, preferences, assetFolder, loadedMax, allFiles, view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        FragmentPagerItem.getPosition(args);
        SelectBackgroundView selectBackgroundView = new SelectBackgroundView(getContext());
        selectBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return selectBackgroundView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        MainActivity activity = (MainActivity)getContext();

        // Returns early while the view is unattached or the pager has no asset tag, which leaves
        // the page empty; any parent is cast to ViewPager.
        if(view.getParent() == null || ((ViewPager)view.getParent()).getTag() == null) {
            return;
        }
        ViewPager pager = (ViewPager) view.getParent();
        final List<String> backgroundAssets = (List)pager.getTag();
        loadBackgrounds(activity, view, backgroundAssets.get(position));
    }
}
