/*
 * Supplies the tile views for the background list and binds each one to a tile. Each tile is a
 * transparent ImageButton that shows its thumbnail through Glide. A click hands the tile to a
 * TileClickListener, which starts the download chain that ends in shareCallback.
 */
package com.cyrira.components;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.R;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.ViewAnchorListener;
import app.drawing.ShareCallback;
import app.drawing.AssetListLoader;

class BackgroundTileAdapter implements ViewAnchorListener {
    /**
     * The owner supplies the context for views, Glide and downloads. The download callbacks later
     * read shareCallback from this adapter to deliver the chosen background.
     */
    final SelectBackgroundView owner;
    final ShareCallback shareCallback;

    final LinearLayout.LayoutParams params;
    BackgroundTileAdapter(SelectBackgroundView owner, ShareCallback shareCallback, LinearLayout.LayoutParams params) {
        this.owner = owner;
        this.shareCallback = shareCallback;
        this.params = params;
    }

    @Override
    public View getView() {
        ImageButton imageButton = new ImageButton(owner.getContext());
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        // All tiles share the one square params object built in setBackgroundList.
        imageButton.setLayoutParams(params);
        return imageButton;
    }

    @Override
    public void bindView(View itemView, AssetListLoader tile) {

        Glide.with(owner.getContext()).load(tile.thumbnailUri)
                .apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                .into((ImageButton) itemView);

        // A new listener is made on each bind and captures the tile bound now, so a recycled view
        // opens its current asset.
        itemView.setOnClickListener(new TileClickListener(this, tile));
    }
}
