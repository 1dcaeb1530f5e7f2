/*
 * Last step of the photo chain: opens the editor with the shape path kept from the earlier step;
 * the path given to onString is not used.
 */
package com.cyrira.christmascard;

import app.drawing.StringCallback;

class PhotoOpenCallback implements StringCallback {
    final PhotoDownloadCallback parent;
    final String imagePath;

    PhotoOpenCallback(PhotoDownloadCallback parent, String imagePath) {
        this.parent = parent;
        this.imagePath = imagePath;
    }

    @Override
    public void onString(String filePath) {
        parent.parent.activity.openEditor(parent.parent.folder, imagePath);
    }
}
