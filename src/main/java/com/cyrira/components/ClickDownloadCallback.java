/*
 * Finishes the style-7 path of DownloadCallback. It holds the background that was already
 * downloaded. Once the image at the tile's maskUri arrives, it passes both bitmaps, with the
 * tile's asset URI and frames, to the adapter's share callback.
 */
package com.cyrira.components;

import android.graphics.Bitmap;

import com.cyrira.christmascard.ImageDownloadTask;

class ClickDownloadCallback implements ImageDownloadTask.BitmapReadyCallback {
    final DownloadCallback downloadCallback;
    final Bitmap background;

    ClickDownloadCallback(DownloadCallback downloadCallback, Bitmap background) {
        this.downloadCallback = downloadCallback;
        this.background = background;
    }

    @Override
    public void onBitmapReady(Bitmap thumbnail) {
        downloadCallback.clickListener.adapter.shareCallback.onShare(background, downloadCallback.clickListener.tile.assetUri,
                downloadCallback.clickListener.tile.frames, thumbnail);
    }
}
