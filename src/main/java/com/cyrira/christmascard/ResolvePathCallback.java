/*
 * Receives the local path of a downloaded sticker and opens the editor with it. When the sticker
 * has a mask URI, it first fetches that file and hands over to OpenStickerCallback. A null or
 * empty maskUri means no mask is needed.
 */
package com.cyrira.christmascard;

import app.drawing.StringCallback;

class ResolvePathCallback implements StringCallback {
    final StickerItemClickListener listener;
    final String maskUri;

    ResolvePathCallback(StickerItemClickListener listener, String maskUri) {
        this.listener = listener;
        this.maskUri = maskUri;
    }

    @Override
    public void onString(String path) {
        if (this.maskUri == null || this.maskUri.equals("")) {
            listener.activity.openEditor(listener.category, path);
        } else {
            // fetch the extra file before opening the editor
            listener.activity.openOrDownloadFile(maskUri, new OpenStickerCallback(this, path));
        }
    }
}
