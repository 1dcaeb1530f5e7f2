package com.cyrira.sticker;

import android.graphics.RectF;

public class StickerUtils {

    /**
     * Bounding box of four points given as 8 floats (x0, y0, ... x3, y3).
     */
    public static void pointsToRect(RectF out, float[] points) {
        out.set(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < 8; i += 2) out.union(points[i], points[i + 1]);
    }
}
