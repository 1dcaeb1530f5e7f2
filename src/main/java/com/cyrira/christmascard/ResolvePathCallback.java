package com.cyrira.christmascard;

import app.drawing.StringCallback;

/**
 * Runs after the main file is fetched. It opens the editor at once when there is no extra path,
 * and otherwise fetches that too.
 */
class ResolvePathCallback implements StringCallback {
    final StickerItemClickListener listener;
    final String key;

    ResolvePathCallback(StickerItemClickListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onString(String path) {
        if (this.key == null || this.key.equals("")) {
            listener.activity.openEditor(listener.category, path);
        } else {
            // fetch the extra file before opening the editor
            listener.activity.openOrDownloadFile(key, new OpenStickerCallback(this, path));
        }
    }
}
