package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.christmascard.R;

/**
 * Opens the unlock prompt. UnlockCallbackImpl does the work once the unlock completes.
 */
class LockClickListener implements View.OnClickListener {
    final BackgroundItemBinder binder;
    final ImageView lockView;
    final String fileName;
    final String path;
    final ImageView imageView;

    /**
     * Argument order matters: the first ImageView is the lock badge and the second is the
     * thumbnail.
     */
    LockClickListener(BackgroundItemBinder backgroundItemBinder, ImageView imageView, String str, String str2, ImageView imageView2) {
        binder = backgroundItemBinder;
        lockView = imageView;
        fileName = str;
        path = str2;
        this.imageView = imageView2;
    }

    @Override
    public void onClick(View view) {
        binder.activity.showStickerDownloadMore(
                binder.backgroundView.getResources().getString(R.string.unlock_item),
                null,
                new UnlockCallbackImpl(this));
    }
}
