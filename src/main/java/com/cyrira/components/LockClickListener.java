/*
 * Click handler for a locked background thumbnail. It asks the activity to show its unlock prompt
 * with the unlock_item text and an UnlockCallbackImpl wrapping this listener. The callback then
 * reaches the lock icon, file name, path and image through these fields.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.christmascard.R;

class LockClickListener implements View.OnClickListener {
    final BackgroundItemBinder binder;
    final ImageView lockView;
    final String fileName;
    final String path;
    final ImageView imageView;

    LockClickListener(BackgroundItemBinder binder, ImageView lockView, String fileName, String path, ImageView imageView) {
        this.binder = binder;
        this.lockView = lockView;
        this.fileName = fileName;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        binder.activity.showStickerDownloadMore(
                binder.backgroundView.getResources().getString(R.string.unlock_item),
                null,
                new UnlockCallbackImpl(this));
    }
}
