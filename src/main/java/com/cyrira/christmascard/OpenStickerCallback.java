/*
 * Final step when a sticker needs a mask file: once the mask has been fetched, it opens the editor
 * with the sticker path kept from the earlier step and ignores the string it receives.
 */
package com.cyrira.christmascard;

import app.drawing.StringCallback;

class OpenStickerCallback implements StringCallback {
    final String path;
    final ResolvePathCallback resolvePathCallback;
    OpenStickerCallback(ResolvePathCallback resolvePathCallback, String path) {
        this.resolvePathCallback = resolvePathCallback;
        this.path = path;
    }
    @Override
    public void onString(String value) {
        resolvePathCallback.listener.activity.openEditor(resolvePathCallback.listener.category, path);
    }
}
