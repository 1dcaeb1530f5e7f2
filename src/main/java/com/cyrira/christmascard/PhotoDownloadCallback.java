/*
 * Second step of opening a photo once its shape file is ready: with no extra source the editor
 * opens at once, otherwise that source is fetched first and PhotoOpenCallback opens the editor.
 */
package com.cyrira.christmascard;

import app.drawing.StringCallback;

class PhotoDownloadCallback implements StringCallback {
    final PhotoItemClickListener parent;
    final String downloadPath;

    PhotoDownloadCallback(PhotoItemClickListener parent, String downloadPath) {
        this.parent = parent;
        this.downloadPath = downloadPath;
    }

    @Override
    public void onString(String shapeFilePath) {
        // A null or empty source means there is nothing more to fetch.
        if (downloadPath == null || downloadPath.equals(""))
        {
            this.parent.activity.openEditor(parent.folder, shapeFilePath);
        }
        else
        {
            this.parent.activity.openOrDownloadFile(downloadPath, new PhotoOpenCallback(this, shapeFilePath));
        }
    }
}
