/*
 * Holds one collage cell's outline and draws the cell's content inside it. The shape setters store
 * the geometry and each one calls buildPath. buildPath recomputes three derived values together:
 * borderPath for clipping and shadow, the outline corners for containsTouch and getCenterPoint,
 * and shapeBounds for the shadow blur. draw reads topLayer, which setDrawable sets and
 * setPlaceholder clears, to choose between drawing the placeholder plainly and drawing the picture
 * clipped, with an optional shadow.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.drawing.ShapePathBuilder;

/**
 * A collage cell. Its outline is in view coordinates, built from a rectangle (turned by a
 * rotation) or a polygon, shrunk by the spacing and rounded by the corner (both 0..1 fractions of
 * half the cell's smaller side). It starts as a placeholder; a picture makes it a top-layer clip,
 * drawn clipped to the outline.
 */
public class ClipSticker extends CollageItem {

    public static int handleSize;
    /**
     * True once a picture has replaced the placeholder; draw clips only in that state.
     */
    public boolean topLayer = false;
    public boolean useMaxFit = false;

    /**
     * Only one of shapeRect and polygon is in use at a time, because each shape setter clears the
     * other.
     */
    private RectF shapeRect;
    private float rotation;
    private ArrayList<PointF> polygon;
    private float spacing;
    private final Path borderPath = new Path();
    private final RectF shapeBounds = new RectF();
    // corners of the outline, for the touch test
    private final ArrayList<PointF> outline = new ArrayList<>();
    private float shadowSize = 0f;
    private int shadowColor = Color.BLACK;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipSticker(Drawable placeholder) {
        super(placeholder);
    }

    @Override
    public ClipSticker setDrawable(@NonNull Drawable drawable) {
        // Returns this so that calls can be chained.
        super.setDrawable(drawable);
        topLayer = true;
        return this;
    }

    public void setPlaceholder(Drawable placeholder) {
        // Calling super directly skips the override above, so topLayer can go back to false.
        super.setDrawable(placeholder);
        topLayer = false;
    }

    public void setRectShape(RectF rect, float rotation, float corner, float spacing, int type) {
        // setRectShapeFixed, by contrast, keeps whatever shapeMode was set before.
        shapeMode = type;
        setRectShapeFixed(rect, rotation, corner, spacing);
    }

    public void setRectShapeFixed(RectF rect, float rotation, float corner, float spacing) {
        // The rectangle is copied, so later changes to the caller's rectangle do not move the
        // cell.
        shapeRect = new RectF(rect);
        this.rotation = rotation;
        polygon = null;
        shapeCorner = corner;
        this.spacing = spacing;
        buildPath();
    }

    public void setPolygonShape(ArrayList<PointF> points, float spacing, float corner) {
        // The caller's list itself is kept, so later edits to it take effect on the next
        // buildPath.
        polygon = points;
        shapeRect = null;
        shapeCorner = corner;
        this.spacing = spacing;
        buildPath();
    }

    public void setClipScale(float spacing) {
        this.spacing = spacing;
        buildPath();
    }

    public void setCornerRadius(float corner) {
        shapeCorner = corner;
        buildPath();
    }

    public void setCornerRadiusAndScale(float corner, float spacing) {
        shapeCorner = corner;
        this.spacing = spacing;
        buildPath();
    }

    public boolean hasShadowOption() {
        // Only rectangle cells offer a shadow.
        return shapeRect != null;
    }

    private void buildPath() {
        borderPath.reset();
        outline.clear();
        if (shapeRect != null) {
            // A 200 by 100 cell with spacing 0.1 is inset by 0.1 * 100 / 2 = 5 on every side,
            // which gives 190 by 90.
            float inset = spacing * Math.min(shapeRect.width(), shapeRect.height()) / 2;
            RectF rect = new RectF(shapeRect);
            rect.inset(inset, inset);
            Path shape = getShapePath(rect);
            // When getShapePath gives no path, the cell is a plain rectangle.
            if (shape == null) borderPath.addRect(rect, Path.Direction.CW);
            else borderPath.set(shape);
            // The outline keeps the rectangle's four turned corners rather than the shaped path,
            // so touch tests use the rectangle whatever shape is drawn.
            float[] corners = { rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom };
            Matrix turn = new Matrix();
            // The rotation is about the inset rectangle's centre and is applied to both the path
            // and the corners, so the two stay aligned.
            turn.setRotate(rotation, rect.centerX(), rect.centerY());
            borderPath.transform(turn);
            turn.mapPoints(corners);
            for (int i = 0; i < 8; i += 2) outline.add(new PointF(corners[i], corners[i + 1]));
        } else if (polygon != null && polygon.size() > 2) {
            // Each point moves toward the centre of the points by the spacing.
            float cx = 0, cy = 0;
            for (PointF p : polygon) {
                cx += p.x / polygon.size();
                cy += p.y / polygon.size();
            }
            // Spacing 0.2 gives a shrink of 0.9, which puts each point at 90 percent of its
            // distance from the centre.
            float shrink = 1 - spacing * 0.5f;
            for (PointF p : polygon) outline.add(new PointF(cx + (p.x - cx) * shrink, cy + (p.y - cy) * shrink));
            ArrayList<PointF> closed = new ArrayList<>(outline);
            // Repeating the first point closes the polygon before it is smoothed with the corner
            // value.
            closed.add(outline.get(0));
            borderPath.set(new ShapePathBuilder().addSmoothPolygon(closed, shapeCorner));
        }
        // With neither shape set, or with a polygon of two points or fewer, the path and outline
        // stay empty. containsTouch then returns false and getCenterPoint returns (0, 0).
        borderPath.computeBounds(shapeBounds, true);
    }

    public Path getBorderPath() {
        return borderPath;
    }

    public RectF getShapeBounds() {
        return shapeBounds;
    }

    /**
     * Mean of the outline's corners: inside the cell for rectangles and triangles alike.
     */
    public PointF getCenterPoint() {
        PointF c = new PointF();
        // Dividing each term by the size averages the corners without a separate sum.
        for (PointF p : outline) c.offset(p.x / outline.size(), p.y / outline.size());
        return c;
    }

    /**
     * True when (x, y) lies inside the cell's corners (even-odd ray test).
     */
    public boolean containsTouch(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
            PointF a = outline.get(i);
            PointF b = outline.get(j);
            // Only edges that straddle y are counted, which also keeps b.y - a.y from being zero
            // in the division.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) inside = !inside;
        }
        return inside;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public void setShapeMode(int mode) {
        shapeMode = mode;
        // Each shape setter rebuilds the path so that draw and the touch tests use the new value
        // at once.
        buildPath();
    }

    public int getShapeLine() {
        return shapeLine;
    }

    public void setShapeLine(int line) {
        shapeLine = line;
        buildPath();
    }

    public void setShapeRadius(float radius) {
        shapeRadius = radius;
        buildPath();
    }

    public float getShapeRadius() {
        return shapeRadius;
    }

    public void setShapeCorner(float corner) {
        shapeCorner = corner;
        buildPath();
    }

    public float getShapeCorner() {
        return shapeCorner;
    }

    public void setShapeOffset(float x, float y) {
        shapeOffsetX = x;
        shapeOffsetY = y;
        buildPath();
    }

    public float getShapeOffsetX() {
        return shapeOffsetX;
    }

    public float getShapeOffsetY() {
        return shapeOffsetY;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!topLayer) {
            super.draw(canvas);
            return;
        }
        if (shadowSize > 0) {
            // The blur grows with the cell: a shadow size of 0.5 on 200 by 100 bounds gives 0.5 *
            // 100 * 0.1 = 5 pixels.
            shadowPaint.setShadowLayer(shadowSize * Math.min(shapeBounds.width(), shapeBounds.height()) * 0.1f, 0, 0, shadowColor);
            // The path is filled with the shadow paint before the picture, so the shadow shows
            // around the clipped outline.
            canvas.drawPath(borderPath, shadowPaint);
        }
        // save and restore confine the clip to this sticker's own drawing.
        canvas.save();
        canvas.clipPath(borderPath);
        super.draw(canvas);
        canvas.restore();
    }
}
