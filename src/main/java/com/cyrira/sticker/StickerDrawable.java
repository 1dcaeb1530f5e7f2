/*
 * Base for a sticker drawn on a canvas: subclasses supply the drawable, its size, alpha and
 * drawing, while this class keeps the transform matrix that places it on screen and two flip
 * flags. Geometry starts in the local box from (0,0) to (width,height) and is mapped through the
 * matrix for screen positions, bounds, rotation and hit tests. Scratch arrays and a RectF are kept
 * as fields and reused by each hit test instead of being allocated per call.
 */
package com.cyrira.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class StickerDrawable {

    private boolean flippedHorizontally;
    private boolean flippedVertically;

    /**
     * Buffer filled by getMatrixValue; each call overwrites it.
     */
    private final float[] matrixValues = new float[9];

    private boolean locked = false;
    private boolean dirty = false;
    private final float[] cornerBuffer = new float[8];
    private final float[] mappedPoint = new float[2];
    private final float[] mappedPoints = new float[8];
    private final RectF boundsRect = new RectF();
    private final float[] localCorners = new float[8];
    private final Matrix transformMatrix = new Matrix();

    public abstract Drawable getDrawable();

    public abstract StickerDrawable setDrawable(@NonNull Drawable drawable);

    public abstract void draw(@NonNull Canvas canvas);

    public StickerDrawable setHorizontallyFlipped(boolean flipHorizontally) {
        this.flippedHorizontally = flipHorizontally;
        return this;
    }

    public StickerDrawable setVerticallyFlipped(boolean flipVertically) {
        this.flippedVertically = flipVertically;
        return this;
    }

    /**
     * Matrix.set copies the values, so later changes to the caller's matrix do not move the
     * sticker.
     */
    public StickerDrawable setTransformMatrix(Matrix matrix) {
        transformMatrix.set(matrix);
        return this;
    }

    /**
     * Takes a screen point as {x, y}. The local corners are mapped to screen, then corners and
     * point are all rotated back by the same angle around the origin, which keeps their relative
     * positions; the sticker's edges then line up with the axes, so a plain rectangle test answers
     * whether the point lies inside.
     */
    public boolean containsPoint(float[] downPoint) {
        // Undo the sticker's rotation so the hit test can use an axis-aligned rectangle
        Matrix unrotateMatrix = new Matrix();
        unrotateMatrix.setRotate(-getRotation());

        float[] unrotatedWrapperCorner = cornerBuffer;
        float[] unrotatedPoint = mappedPoint;
        float[] cornersTmp = mappedPoints;

        fillCornerPoints(localCorners);
        mapPoints(cornersTmp, localCorners);
        unrotateMatrix.mapPoints(unrotatedWrapperCorner, cornersTmp);
        unrotateMatrix.mapPoints(unrotatedPoint, downPoint);
        StickerUtils.pointsToRect(boundsRect, unrotatedWrapperCorner);
        return boundsRect.contains(unrotatedPoint[0], unrotatedPoint[1]);
    }

    public RectF getBounds() {
        final RectF outBounds = new RectF();
        getBounds(outBounds);
        return outBounds;
    }

    /**
     * Local, untransformed box; flips and the matrix are not applied.
     */
    public void getBounds(final RectF output) {
        output.set(0, 0, getWidth(), getHeight());
    }

    // Corners as top-left, top-right, bottom-left, bottom-right, swapped according to the flip flags
    public void fillCornerPoints(@NonNull float[] dst) {
        if (!flippedHorizontally) {
            if(!flippedVertically) {
                dst[0] = 0;
                dst[1] = 0;
                dst[2] = getWidth();
                dst[3] = 0;
                dst[4] = 0;
                dst[5] = getHeight();
                dst[6] = getWidth();
                dst[7] = getHeight();
            }
            else
            {
                dst[0] = 0;
                dst[1] = getHeight();
                dst[2] = getWidth();
                dst[3] = getHeight();
                dst[4] = 0;
                dst[5] = 0;
                dst[6] = getWidth();
                dst[7] = 0;

            }

        }
        else
        {
            // With a horizontal flip a width of 100 and height of 50 give 100,0 then 0,0 then
            // 100,50 then 0,50, so the top-left slot holds the right edge.
            if(!flippedVertically) {
                dst[0] = getWidth();
                dst[1] = 0;
                dst[2] = 0;
                dst[3] = 0;
                dst[4] = getWidth();
                dst[5] = getHeight();
                dst[6] = 0;
                dst[7] = getHeight();
            }
            else
            {
                dst[0] = getWidth();
                dst[1] = getHeight();
                dst[2] = 0;
                dst[3] = getHeight();
                dst[4] = getWidth();
                dst[5] = 0;
                dst[6] = 0;
                dst[7] = 0;
            }

        }
    }

    /**
     * Local centre in floating point, so a width of 101 gives 50.5 rather than 50.
     */
    public void getCenter(@NonNull PointF centerPoint) {
        centerPoint.set(getWidth() * 1.0f / 2, getHeight() * 1.0f / 2);
    }

    public float getRotation() {
        return calculateRotation(transformMatrix);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public void release() {}

    public abstract int getAlpha();

    public abstract StickerDrawable setAlpha(int alpha);

    /**
     * Matrix.mapRect returns the axis-aligned box enclosing the transformed rectangle, so a
     * rotated sticker yields a larger box than its own outline.
     */
    public RectF getMappedBounds() {
        final RectF outBounds = new RectF();
        mapRect(outBounds, getBounds());
        return outBounds;
    }

    public void mapRect(RectF rectF, RectF boundsF) {
        transformMatrix.mapRect(rectF, boundsF);
    }

    /**
     * Callers pass scratch arrays of at least two floats; the mapped centre ends up in tempPointF,
     * and the arrays are overwritten.
     */
    public void getMappedCenter(PointF tempPointF, float[] tempPoint, float[] tempStickerPoint) {
        getCenter(tempPointF);
        tempStickerPoint[0] = tempPointF.x;
        tempStickerPoint[1] = tempPointF.y;
        mapPoints(tempPoint, tempStickerPoint);
        tempPointF.set(tempPoint[0], tempPoint[1]);
    }

    public void mapPoints(float[] dst, float[] src) {
        transformMatrix.mapPoints(dst, src);
    }

    /**
     * Returns the live matrix, not a copy; changes made through it move the sticker.
     */
    public Matrix getMatrix() {
        return transformMatrix;
    }

    /**
     * For a rotation by angle a with scale s, MSCALE_X holds s times cos a and MSKEW_X holds minus
     * s times sin a, so negating the atan2 result gives a: at 90 degrees the values are 0 and -1,
     * and atan2(-1, 0) negated is 90.
     */
    public float calculateRotation(Matrix matrix) {
        final double sinv = getMatrixValue(matrix, Matrix.MSKEW_X);
        final double cosv = getMatrixValue(matrix, Matrix.MSCALE_X);
        final float rotation = (float) Math.toDegrees(-Math.atan2(sinv, cosv));
        return rotation;
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public boolean isHorizontallyFlipped() {
        return flippedHorizontally;
    }

    public boolean isVerticallyFlipped() {
        return flippedVertically;
    }
}
