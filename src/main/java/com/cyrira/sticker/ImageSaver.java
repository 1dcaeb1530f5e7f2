package com.cyrira.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Writes the bitmap to the file as a JPEG of quality 100. A failed write throws.
     */
    public static void writeBitmap(File file, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // compress reports a failed write of the stream by returning false
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException("cannot write " + file);
        } finally {
            out.close();
        }
    }

    /**
     * Lets the media store list the saved image.
     */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
    }
}
