package com.cyrira.components;

import android.view.View;

import com.cyrira.util.Utility;

import app.drawing.AssetListLoader;

class TileClickListener implements View.OnClickListener {
    final BackgroundTileAdapter adapter;
    final AssetListLoader tile;

    TileClickListener(BackgroundTileAdapter adapter, AssetListLoader tile) {
        this.adapter = adapter;
        this.tile = tile;
    }

    @Override
    public void onClick(View view) {
        // Downloads the full assetUri, not the thumbnail, and passes the result to
        // DownloadCallback.
        Utility.downloadImageFile(adapter.owner.getContext(), tile.assetUri, new DownloadCallback(this));
    }
}
