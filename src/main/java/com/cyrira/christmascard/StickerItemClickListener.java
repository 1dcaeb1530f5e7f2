/*
 * Handles taps on the sticker grid. Tapping an add-more tile starts the rewarded unlock. A sticker
 * bundled in the app assets opens the editor directly. Any other sticker is first fetched or
 * resolved to a local path through openOrDownloadFile, with ResolvePathCallback carrying its mask
 * URI. Each sticker use is logged with its file name.
 */
package com.cyrira.christmascard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrira.util.FileUtil;

class StickerItemClickListener implements AdapterView.OnItemClickListener {

    final SelectPhotoActivity activity;
    final String category;

    StickerItemClickListener(SelectPhotoActivity activity, String category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) activity.findViewById(R.id.txtTitle);

        // Add-more tiles are recognised only by this asset path, which must match the one set in
        // refreshStickers. The position indexes visibleStickers, so that list must match the
        // adapter's order.
        if (activity.visibleStickers.get(position).assetUri.equals("file:///android_asset/Shape/btn_addmore.png")) {
            activity.promptRewardedUnlock(category, tv.getText().toString(), activity.allStickers);
            return;
        }

        String sticker = activity.visibleStickers.get(position).assetUri;
        String maskUri = activity.visibleStickers.get(position).maskUri;
        activity.logAnalyticsEvent("use_sticker",
                "frame",
                FileUtil.getFileName(sticker));
        if (sticker.contains("file:///android_asset")) {
            activity.openEditor(category, sticker);
        } else {
            activity.openOrDownloadFile(sticker, new ResolvePathCallback(this, maskUri));
        }
    }
}
