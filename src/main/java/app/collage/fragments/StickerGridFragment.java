/*
 * Builds one page of a sticker pager: each page inflates a grid, finds its enclosing
 * StickerTabView, takes the sticker folder at the page's pager position and fills the grid with
 * the stickers the user may use. How many are shown comes from a stored per-folder count, the
 * folder's own count and the purchase state of the host activity. Tapping any tile passes its
 * asset path and folder to MainActivity.
 */
package app.collage.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.drawing.StickerFolder;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.StickerTabView;
import com.cyrira.util.AndroidPreferences;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;

import java.util.ArrayList;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import adapters.StickerAdapter;

public class StickerGridFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final int index = FragmentPagerItem.getPosition(getArguments());
        View root = inflater.inflate(R.layout.sticker_pager_item,container,false);
        // The tag carries the pager position, e.g. "StickerTab2" for the third page.
        root.setTag("StickerTab"+index);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int index = FragmentPagerItem.getPosition(getArguments());
        // The host must be a MainActivity; any other context throws ClassCastException here.
        final MainActivity activity = (MainActivity) getContext();
        final GridView gridView = view.findViewById(R.id.gridview);
        int padding = (int)(Utility.getResizeAssetScaleX(activity)*6.f);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        // When the page is not nested in a StickerTabView, no folder can be found and the grid is
        // left without an adapter.
        final ViewParent parent = UtilFunctions.getParent(view, StickerTabView.class);
        if(parent!=null){
            StickerTabView tab =(StickerTabView) parent;
            final StickerFolder folder= tab.getListSticker().get(index);
            populateStickerGrid(gridView, folder);
        }
    }

    public static void populateStickerGrid(final GridView grid, final StickerFolder folder) {
        final int column = 4;
        int padding = 15;
        // Square cell size: on a 1080 px wide screen, (1080 - 30) / 4 = 262 px per side.
        final int dimensionColumn = (grid.getResources().getDisplayMetrics().widthPixels - padding * 2) / column;
        final AndroidPreferences p = new AndroidPreferences(grid.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE));
        // Unlocked count: e.g. stored 10, folder.number 20 and 50 stickers gives max(10, 20) = 20,
        // then min(20, 50) = 20. Full version shows all 50; with ads removed, a count of 0 becomes
        // 25, capped again by the folder size.
        int max = p.getInteger("Sticker" + folder.folder);
        max = Math.max(max,folder.number);
        max=Math.min(max,folder.stickers.size());
        if(((BaseActivity)grid.getContext()).isFullVersion())
            max = folder.stickers.size();
        else if(((BaseActivity)grid.getContext()).isAdsRemoved()) {
            if (max == 0) max = 25;
            max = Math.min(max,folder.stickers.size());
        }
        final ArrayList<String> shown = new ArrayList<>(folder.stickers.subList(0,max));
        // With a partly unlocked folder of 50 and max 20, the list holds 22 entries, and positions
        // 0 and 21 are the add-more image.
        if(max==0)  shown.clear();
        else if(shown.size()<folder.stickers.size()){
            // "add more" tile at both ends when only part of the folder is unlocked
            shown.add("file:///android_asset/Shape/btn_addmore.png");
            shown.add(0,"file:///android_asset/Shape/btn_addmore.png");
        }
        grid.setAdapter(new StickerAdapter(grid.getContext(), shown, new AbsListView.LayoutParams(dimensionColumn, dimensionColumn),0,false));
        // The clicked entry is read from the same list given to the adapter, so the add-more tiles
        // are also reported to onStickerSelected, with their asset path.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity)grid.getContext()).onStickerSelected(shown.get(position),folder);
            }
        });
    }
}
