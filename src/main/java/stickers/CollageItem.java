package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.cyrira.sticker.StickerDrawable;

import app.drawing.CurvedPathEffect;
import app.drawing.HeartPathBuilder;
import app.drawing.ShapePathBuilder;

/**
 * A sticker that shows a drawable: background, grid backdrop, effect overlay or image sticker.
 * An edited copy (filter drawable), when set, is drawn instead of the base drawable and gives the
 * size, so a cropped copy keeps its own proportions.
 */
public class CollageItem extends StickerDrawable {

    protected Drawable drawable;
    protected Drawable filterDrawable;
    protected int alpha = 255;

    // Shape the picture is cut to (used by StickerItem and ClipSticker): mode, line 0..3, corner
    // 0..1, star radius 0.1..1 and the two paper values.
    protected int shapeMode = 0;
    protected int shapeLine = 0;
    protected float shapeCorner = 0f;
    protected float shapeRadius = 0.6f;
    protected float shapeOffsetX = -0.45f;
    protected float shapeOffsetY = 0.55f;

    public CollageItem(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public CollageItem setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        filterDrawable = null;
        return this;
    }

    public Drawable getFilterDrawable() {
        return filterDrawable;
    }

    public void setFilterDrawable(Drawable drawable) {
        filterDrawable = drawable;
    }

    /** The drawable that is drawn: the edited copy if there is one, else the base. */
    private Drawable shownDrawable() {
        return filterDrawable != null ? filterDrawable : drawable;
    }

    public void resetFilter() {
        filterDrawable = null;
    }

    /**
     * Drops the edited copy only; the base drawable stays usable.
     */
    public void releaseDrawable() {
        filterDrawable = null;
    }

    @Override
    public void release() {
        drawable = null;
        filterDrawable = null;
    }

    @Override
    public int getWidth() {
        return shownDrawable().getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return shownDrawable().getIntrinsicHeight();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public CollageItem setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Draws the picture (the edited copy if there is one) over 0..width by 0..height.
     */
    protected void drawContent(Canvas canvas) {
        Drawable d = shownDrawable();
        d.setBounds(0, 0, getWidth(), getHeight());
        d.setAlpha(alpha);
        d.draw(canvas);
    }

    /**
     * Outline of the shape mode inside rect, null for mode 0 (no cut). 1 rounded rectangle, 2 heart,
     * 99 star, 100 oval; any other mode is a polygon with that many sides whose edges follow the
     * line: 0 rounded corners, 1 spikes, 2 arcs (both by the star radius), 3 paper (arcs of
     * depth offset y, turned by offset x).
     */
    protected Path getShapePath(RectF rect) {
        float size = Math.min(rect.width(), rect.height());
        Path path = new Path();
        switch (shapeMode) {
            case 0:
                return null;
            case 1:
                path.addRoundRect(rect, shapeCorner * size / 2, shapeCorner * size / 2, Path.Direction.CW);
                return path;
            case 2:
                return new HeartPathBuilder().buildHeart(rect);
            case 100:
                path.addOval(rect, Path.Direction.CW);
                return path;
        }
        ShapePathBuilder builder = new ShapePathBuilder();
        int sides = shapeMode == 99 ? 5 : shapeMode;
        if (shapeMode == 99 || shapeLine == 1) {
            builder.setPathEffect(new CurvedPathEffect(shapeRadius, false));
        } else if (shapeLine == 2) {
            builder.setPathEffect(new CurvedPathEffect(shapeRadius, true));
        } else if (shapeLine == 3) {
            builder.setPathEffect(new CurvedPathEffect(shapeOffsetY, true));
            path.set(builder.addRegularPolygon(rect, sides));
            Matrix turn = new Matrix();
            turn.setRotate(shapeOffsetX * 180f / sides, rect.centerX(), rect.centerY());
            path.transform(turn);
            return path;
        } else {
            path.set(builder.buildShape(rect, sides, shapeCorner * size / 2));
            return path;
        }
        path.set(builder.addRegularPolygon(rect, sides));
        return path;
    }
}
