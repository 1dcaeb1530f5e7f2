/*
 * Shows the stickers of one category, read from the asset list "<folder>.xml", in a grid three
 * columns wide. Only a leading number of stickers is unlocked. That number comes from an integer
 * resource named after the folder, or from a larger count saved in preferences under the folder
 * name. When stickers stay locked, "add more" tiles start a rewarded unlock that raises and saves
 * the count. Picking a sticker goes through StickerItemClickListener to openEditor, which starts
 * MainActivity. A looped sound plays while the screen is in front.
 */
package com.cyrira.christmascard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrira.util.Constants;
import com.cyrira.util.SoundManager;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;

import java.util.ArrayList;
import java.util.Random;

import adapters.StickerAdapter;
import app.drawing.AssetListLoader;
import app.drawing.CompletionListener;

public class SelectPhotoActivity extends BaseActivity {
    private StickerAdapter adapter;
    /**
     * allStickers holds the whole category. visibleStickers is exactly what the grid shows,
     * add-more tiles included. StickerItemClickListener indexes visibleStickers by grid position,
     * so it must stay in step with the adapter's items.
     */
    ArrayList<AssetListLoader> allStickers;
    ArrayList<AssetListLoader> visibleStickers;

    private void showGrid(String folder) {
        refreshStickers(folder);
        GridView gridView = (GridView) findViewById(R.id.galleryGridView);
        gridView.setVisibility(View.VISIBLE);
        // The grid spacing is 10 px scaled by the asset scale factor.
        int dim = (int) (10.0F * Utility.getResizeAssetScaleX(this));
        gridView.setHorizontalSpacing(dim);
        gridView.setVerticalSpacing(dim);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        int itemWidth = (screenWidth - 20) / 3;

        // The adapter gets a path list built from visibleStickers. After each refresh it must be
        // given the new list with updateItems.
        adapter = new StickerAdapter(this, AssetListLoader.toPathList(visibleStickers),
                new AbsListView.LayoutParams(itemWidth, itemWidth), 0, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new StickerItemClickListener(this, folder));
    }

    /**
     * Needs a "PhotoStyle" extra in the launching Intent. The chosen image is sent as a
     * one-element array. The looped sound is stopped before this screen finishes.
     */
    final void openEditor(String folder, String image) {
        TextView tv = (TextView) findViewById(R.id.txtTitle);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Folder", folder);
        intent.putExtra("CategoryName", tv.getText().toString());
        intent.putExtra("PhotoStyle",
                getIntent().getExtras().getInt("PhotoStyle"));
        intent.putExtra("SelectedImages", new String[]{image});
        startActivity(intent);
        SoundManager.endLoopSound();
        finish();
    }

    private void loadCategory() {
        // The launching Intent must carry "Folder" and "CategoryName". The folder name also names
        // the asset list and the integer resource.
        String folder = this.getIntent().getExtras().getString("Folder");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        UtilFunctions.setBeautifulFont(txtTitle, this);
        txtTitle.setText(getIntent().getExtras().getString("CategoryName"));

        // allStickers must be loaded before showGrid, because refreshStickers reads it.
        allStickers = AssetListLoader.load(this, folder + ".xml");
        showGrid(folder);

        Button btnMore = (Button) findViewById(R.id.btnFeaturedGames);
        SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launchCount = prefs.getLong("launch_count", 0L);

        // The featured-games button appears only from 5 launches on, a higher threshold than the
        // saved-photos screen uses.
        if (launchCount < 5) {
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

    /**
     * Limits the automatic unlock prompt to once per activity instance. onCreate resets it.
     */
    private boolean rewardShown = false;

    private void refreshStickers(String folder) {
        // The saved count wins when it is larger. For example, a resource of 6 and a saved value
        // of 12 show 12 stickers. The full version shows every sticker.
        int viewCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
        int visibleCount = Math.max(preferences.getInteger(folder), viewCount);
        if (isFullVersion()) {
            visibleCount = allStickers.size();
        }

        if (visibleStickers == null) {
            visibleStickers = new ArrayList<AssetListLoader>();
        } else {
            visibleStickers.clear();
        }
        // visibleCount must not exceed allStickers.size(), otherwise subList throws
        // IndexOutOfBoundsException.
        visibleStickers.addAll(allStickers.subList(0, visibleCount));

        if (visibleStickers.size() < allStickers.size()) {
            // "add more" tile at both ends of the grid
            String addMorePath = "file:///android_asset/Shape/btn_addmore.png";
            AssetListLoader addMoreTile = new AssetListLoader();
            addMoreTile.thumbnailUri = addMorePath;
            addMoreTile.assetUri = addMorePath;
            // The same tile object is placed at both ends, so with 6 unlocked stickers the list
            // holds 8 entries and positions 0 and 7 are tiles.
            visibleStickers.add(addMoreTile);
            visibleStickers.add(0, addMoreTile);

            // The counter is reset and flushed before prompting, so the next automatic prompt
            // needs another full run of openings.
            if(!rewardShown && !isFullVersion() && !isAdsRemoved() && preferences.getInteger("countViewCategoryDetail") >= Constants.MAX_VIEW_CATEGORY_DETAIL) {
                preferences.putInteger("countViewCategoryDetail", 0);
                preferences.flush();
                rewardShown = true;

                TextView tv = (TextView) findViewById(R.id.txtTitle);
                promptUnlockMore(folder, tv.getText().toString(), allStickers);
            }
        }
    }

    /**
     * Runs when an add-more tile is tapped. The next batch starts at the current unlocked count
     * and holds up to FRAME_DOWNLOAD_NUMBER items, clamped to the list size. With 6 unlocked, a
     * batch size of 6 and 10 stickers, items 6 to 9 are offered. On completion the count is saved,
     * the grid is rebuilt and redrawn, and a reward event is logged.
     */
    final void promptRewardedUnlock(String folder, String category, ArrayList<AssetListLoader> stickers) {
        String message = null;
        if (this.getIntent().getExtras().getInt("PhotoStyle") == 1) {
            message = getResources().getString(R.string.card_download_more);
        } else {
            message = getResources().getString(R.string.frame_download_more);
        }

        int viewCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
        int startIndex = Math.max(preferences.getInteger(folder), viewCount);
        ArrayList<AssetListLoader> nextBatch = new ArrayList<>(stickers.subList(startIndex,
                Math.min(startIndex + Constants.FRAME_DOWNLOAD_NUMBER, stickers.size())));

        showStickerDownloadMore(String.format(message, category), AssetListLoader.toPathList(nextBatch),
                new CompletionListener() {
                    @Override
                    public void onCompleted() {
                        // Recomputes the batch end, so the saved count equals the last offered
                        // index plus one. In the example above that is 10.
                        int viewCount = Math.min(startIndex + Constants.FRAME_DOWNLOAD_NUMBER, stickers.size());
                        preferences.putInteger(folder, viewCount);
                        preferences.flush();
                        refreshStickers(folder);
                        adapter.updateItems(AssetListLoader.toPathList(visibleStickers));
                        GridView view = (GridView) findViewById(R.id.galleryGridView);
                        view.invalidateViews();
                        logAnalyticsEvent("video_reward",
                                "type",
                                "select_photo_more");
                    }
                });
    }

    /**
     * Same batch logic as promptRewardedUnlock but shown through showRewardDownloadMore and with
     * no analytics event. refreshStickers triggers it automatically.
     */
    private void promptUnlockMore(String folder, String category, ArrayList<AssetListLoader> stickers) {
        String message = null;
        if (this.getIntent().getExtras().getInt("PhotoStyle") == 1) {
            message = getResources().getString(R.string.card_download_more);
        } else {
            message = getResources().getString(R.string.frame_download_more);
        }

        int viewCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
        int startIndex = Math.max(preferences.getInteger(folder), viewCount);
        ArrayList<AssetListLoader> nextBatch = new ArrayList<>(stickers.subList(startIndex,
                Math.min(startIndex + Constants.FRAME_DOWNLOAD_NUMBER, stickers.size())));

        showRewardDownloadMore(String.format(message, category), AssetListLoader.toPathList(nextBatch),
                new CompletionListener() {
                    @Override
                    public void onCompleted() {
                        int viewCount = Math.min(startIndex + Constants.FRAME_DOWNLOAD_NUMBER, stickers.size());
                        preferences.putInteger(folder, viewCount);
                        preferences.flush();
                        refreshStickers(folder);
                        adapter.updateItems(AssetListLoader.toPathList(visibleStickers));
                        GridView view = (GridView) findViewById(R.id.galleryGridView);
                        view.invalidateViews();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        facebookPlacementId = "YOUR_SELECT_PHOTO_PLACEMENT_ID";
        requestConsentIfNeeded();
        if (!isAdsRemoved()) {
            loadInterstitialAd();
            // Counts every opening of this screen while ads are on. refreshStickers compares this
            // count against MAX_VIEW_CATEGORY_DETAIL.
            int cnt = preferences.getInteger("countViewCategoryDetail");
            preferences.putInteger("countViewCategoryDetail", cnt + 1);
            preferences.flush();
        }
        rewardShown = false;

        SoundManager.playLoopedSound(this);

        loadCategory();
        // nextInt(10) == 2 gives about one chance in ten.
        if (new Random().nextInt(10) == 2) {
            showInterstitial();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open overlay. It leaves the screen only when no overlay is showing.
            if (overlay != null && overlay.isShowing()) {
                overlay.dismiss();
                overlay = null;
            } else {
                SoundManager.endLoopSound();
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("GoHome", true);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The looped sound stops on pause and restarts on resume, so it plays only while the
        // screen is in front.
        super.onPause();
        SoundManager.endLoopSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.playLoopedSound(this);
    }
}
