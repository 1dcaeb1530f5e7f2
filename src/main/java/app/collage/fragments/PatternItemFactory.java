/*
 * Builds and binds the square image tiles of the pattern list and gives each a
 * PatternClickListener. It holds the full file list and the unlocked count, which the listener and
 * PatternRewardListener read.
 */
package app.collage.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;

import java.util.ArrayList;

import app.drawing.StringViewBinder;

class PatternItemFactory implements StringViewBinder {
    final MainActivity activity;
    final LinearLayout.LayoutParams params;
    final View view;
    final ArrayList imageFiles;
    /**
     * 0 outside image mode, where no add-more tile is shown.
     */
    final int initCount;

    PatternItemFactory(MainActivity activity, LinearLayout.LayoutParams params, View view, ArrayList imageFiles, int initCount) {
        this.activity = activity;
        this.params = params;
        this.view = view;
        this.imageFiles = imageFiles;
        this.initCount = initCount;
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void bindView(View v, String url) {
        ImageView imageView = (ImageView) v;

        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner))
                .into(imageView);

        // Set on every bind, so a recycled tile acts on its new URL.
        v.setOnClickListener(new PatternClickListener(this, url));
    }
}
