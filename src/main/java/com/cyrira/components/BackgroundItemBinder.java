/*
 * Builds and fills one cell of the layout thumbnail grid. getView inflates the cell layout, and
 * bindView gives it the shared size, loads its asset image through Glide and decides whether the
 * cell is locked. A path is locked when it is in GridtBackgroundView.backgroundImages, ads are not
 * removed, and the preference "Unlock" plus its file name is not true. A locked cell shows the
 * lock icon and sends clicks to LockClickListener; any other cell sends them to
 * BackgroundClickListener.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.FileUtil;

import com.bumptech.glide.request.RequestOptions;

import app.drawing.StringViewBinder;

class BackgroundItemBinder implements StringViewBinder {
    final boolean adRemoved;
    final MainActivity activity;
    final GridtBackgroundView backgroundView;
    final LinearLayout.LayoutParams params;

    BackgroundItemBinder(GridtBackgroundView view, LinearLayout.LayoutParams params, boolean adRemoved, MainActivity activity) {
        this.backgroundView = view;
        this.params = params;
        this.adRemoved = adRemoved;
        this.activity = activity;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater)
                backgroundView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout params from the XML root, so bindView must
        // set them from params.
        return inflater.inflate(R.layout.lock_image_layout2, null);
    }

    @Override
    public void bindView(final View view, String path) {
        view.setLayoutParams(params);

        final ImageView img = view.findViewById(R.id.image_main);
        // Thumbnails bypass Glide's memory cache, and the spinner shows until the image arrives.
        RequestOptions option = new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner);
        Glide.with(this.backgroundView.getContext())
                .load("file:///android_asset/" + path)
                .apply(option)
                .into(img);

        final String fileName = FileUtil.getFileName(path);

        if (GridtBackgroundView.backgroundImages.contains(path) && !adRemoved && !activity.getPreferences().getBoolean("Unlock" + fileName)) {
            final ImageView lock = view.findViewById(R.id.image_lock);

            ViewGroup.LayoutParams layoutParams = lock.getLayoutParams();
            // The lock is half the cell's shorter side wide, with height at a 116:160 ratio; a
            // 171×171 cell gives width 85 and height 85*160/116 = 117 after integer division.
            layoutParams.width = (Math.min(params.width, params.height) / 2);
            lock.getLayoutParams().height = lock.getLayoutParams().width * 160 / 116;

            view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
            img.setOnClickListener(new LockClickListener(this, lock, fileName, path, img));
        } else {
            // Both branches set the lock visibility and the listener, because a cell can be
            // rebound to a different path and would otherwise keep its old lock state.
            view.findViewById(R.id.image_lock).setVisibility(View.GONE);
            img.setOnClickListener(new BackgroundClickListener(this, path));
        }

    }

}
