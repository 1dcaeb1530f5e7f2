/*
 * Shows the images saved in the app's output directory as a grid of squares, three to a row.
 * Tapping one opens DetailActivity with that image's path and closes this screen. Back returns to
 * HomeActivity. A featured-games button appears only after enough app launches, and an
 * interstitial ad may be shown at random on entry.
 */
package com.cyrira.christmascard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;

import java.util.ArrayList;
import java.util.Random;

import adapters.StickerAdapter;

public class SavedPhotosActivity extends BaseActivity {
    private ArrayList<String> photoPaths;
    /**
     * Gives the anonymous click listener access to this activity. It is set in onCreate before
     * loadPhotos runs.
     */
    private Activity activity;

    private void loadPhotos() {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        UtilFunctions.setBeautifulFont(txtTitle, this);

        photoPaths = FileUtil.getAllFilePathFromFolder(Utility.getOutputDirectory(this));
        GridView gridView = (GridView) findViewById(R.id.galleryGridView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Reserves 20 px across the row and splits the rest into three. On a screen 1080 px wide,
        // (1080 - 20) / 3 = 353 px per square cell.
        int itemWidth = (screenWidth - 20) / 3;
        gridView.setAdapter(new StickerAdapter(this, photoPaths, new AbsListView.LayoutParams(itemWidth, itemWidth),
                R.drawable.image_border, false));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores taps when the folder listing returned null or was empty.
                if (photoPaths == null || photoPaths.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("ImagePath", photoPaths.get(position));
                activity.startActivity(intent);
                activity.finish();
            }
        });

        Button btnMore = (Button) findViewById(R.id.btnFeaturedGames);
        SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launchCount = prefs.getLong("launch_count", 0);
        // The launch count comes from the "apprater" preferences. Below 3 launches the button is
        // hidden and gets no listener.
        if (launchCount < 3) {
            btnMore.setVisibility(View.GONE);
        } else {
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGamesDialog();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_photos);
        facebookPlacementId = "YOUR_SAVED_PHOTOS_PLACEMENT_ID";
        requestConsentIfNeeded();
        activity = this;

        loadPhotos();

        // nextInt(9) returns 0 to 8, so the ad shows on about one visit in nine, and never when
        // ads are removed.
        if (!isAdsRemoved() && new Random().nextInt(9) == 2) {
            showInterstitial();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GoHome", true);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
