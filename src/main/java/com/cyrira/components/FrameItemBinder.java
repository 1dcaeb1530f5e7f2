/*
 * Builds and binds frame picker cells. getView makes a transparent ImageButton sized by the shared
 * params, and bindView loads the drawable id into it and attaches a FrameClickListener carrying
 * that id, which leads back to FrameBorderView.onFrameSelected.
 */
package com.cyrira.components;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.IntViewBinder;

class FrameItemBinder implements IntViewBinder {
    final FrameBorderView frameView;
    final List frames;
    final LinearLayout.LayoutParams params;

    FrameItemBinder(FrameBorderView frameView, List frames, LinearLayout.LayoutParams params) {
        this.frameView = frameView;
        this.frames = frames;
        this.params = params;
    }

    @Override
    public View getView() {
        ImageButton imageButton = new ImageButton(frameView.getContext());
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setLayoutParams(params);

        return imageButton;
    }

    @Override
    public void bindView(View view, int item) {

        // centerCrop fills the square button, the memory cache is skipped, and a spinner shows
        // while loading.
        RequestOptions options = new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner);
        Glide.with(frameView.getContext())
                .load(item)
                .apply(options)
                .into((ImageButton) view);

        // A new listener on each bind replaces the previous item's listener when a button is
        // reused.
        view.setOnClickListener(new FrameClickListener(this, item));
    }
}
