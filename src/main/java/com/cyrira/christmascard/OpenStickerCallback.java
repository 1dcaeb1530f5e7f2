package com.cyrira.christmascard;

import com.cyrira.entity.PathCallback;

/**
 * Runs after the extra file is fetched. Its resolved value is ignored, and the editor gets the
 * main file's path.
 */
class OpenStickerCallback implements PathCallback {
    final String path;
    final ResolvePathCallback resolvePathCallback;
    OpenStickerCallback(ResolvePathCallback resolvePathCallback, String path) {
        this.resolvePathCallback = resolvePathCallback;
        this.path = path;
    }
    @Override
    public void onResolved(String value) {
        resolvePathCallback.listener.activity.openEditor(resolvePathCallback.listener.category, path);
    }
}
