/*
 * Receives the full background bitmap downloaded for a clicked tile and chooses how to finish. It
 * either shares the bitmap at once with null as the last argument, or it first downloads the
 * tile's maskUri image and lets ClickDownloadCallback share both.
 */
package com.cyrira.components;

import android.graphics.Bitmap;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.ImageDownloadTask;
import com.cyrira.util.Utility;

class DownloadCallback implements ImageDownloadTask.BitmapReadyCallback {
    final TileClickListener clickListener;

    DownloadCallback(TileClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBitmapReady(Bitmap background) {
        // photo style 7 also loads the tile's secondary image, except for the "add more" tile
        if (((MainActivity)clickListener.adapter.owner.getContext()).getPhotoStyle() == 7
                && !clickListener.tile.assetUri.equals("file:///android_asset/Shape/btn_addmore.png"))
        {
            // The background travels inside the new callback, so both bitmaps reach onShare
            // together.
            Utility.downloadImageFile(clickListener.adapter.owner.getContext(),
                    clickListener.tile.maskUri, new ClickDownloadCallback(this, background));
        } else {
            clickListener.adapter.shareCallback.onShare(background, clickListener.tile.assetUri, clickListener.tile.frames, null);
        }
    }
}
