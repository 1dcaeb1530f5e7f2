/*
 * Draws a photo sticker in layers under the sticker's matrix: a shadow cast by the cut shape, then
 * the nine-patch frame, then the picture and art mask clipped to the shape, and last a border
 * stroked along that same shape. The shape comes from the inherited getShapePath; when no shape is
 * set (mode 0), a plain rectangle of the picture's size is used instead. The setters only store
 * values and trigger no redraw. The one shared paint is reset before each layer so that no shadow,
 * alpha or path effect leaks from one layer into the next.
 */
package stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;

/**
 * A free photo sticker: the photo may be cut to a shape, framed, covered by an art mask, bordered
 * and given a drop shadow.
 */
public class StickerItem extends CollageItem {

    private NinePatchDrawable frameDrawable;
    private Bitmap maskBitmap;
    /**
     * Fraction of the sticker's alpha given to the mask: at 0.40 and full alpha, the mask is drawn
     * at (int)(255 * 0.4) = 102.
     */
    private float maskAlpha = 0.40f;
    private int borderColor = Color.WHITE;
    private int borderStyle = 0;
    private float borderWidth = 0f;
    /**
     * Scales the blur radius to shadow * size * 0.1; for example, 1.0 on a 500-pixel side gives
     * 50.
     */
    private float shadow = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Drawable drawable) {
        super(drawable);
    }

    public void setFrameDrawable(NinePatchDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    public void setShapeType(int type) {
        shapeMode = type;
    }

    public int getShapeType() {
        return shapeMode;
    }

    public void setShapeLine(int line) {
        shapeLine = line;
    }

    public int getShapeLine() {
        return shapeLine;
    }

    public void setCornerRadius(float corner) {
        shapeCorner = corner;
    }

    public float getCornerRadius() {
        return shapeCorner;
    }

    public void setStarRadius(float radius) {
        shapeRadius = radius;
    }

    public float getStarRadius() {
        return shapeRadius;
    }

    public void setOffset(float x, float y) {
        shapeOffsetX = x;
        shapeOffsetY = y;
    }

    public float getOffsetX() {
        return shapeOffsetX;
    }

    public float getOffsetY() {
        return shapeOffsetY;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderStyle(int style) {
        borderStyle = style;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    public float getShadowPercent() {
        return shadow;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Local coordinates; the size is that of the edited copy when one is set, so the cut
        // follows a cropped copy.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        float size = Math.min(rect.width(), rect.height());
        Path shape = getShapePath(rect);
        // Without a cut, a full rectangle still gives the shadow, clip and border a path to use.
        if (shape == null) {
            shape = new Path();
            shape.addRect(rect, Path.Direction.CW);
        }
        canvas.save();
        canvas.concat(getMatrix());
        if (shadow > 0) {
            // The shadow is the shape filled in black, blurred around the photo drawn over it.
            paint.reset();
            paint.setAntiAlias(true);
            // Integer math gives the shadow colour three quarters of the sticker alpha: 255 * 3 /
            // 4 = 191.
            paint.setShadowLayer(shadow * size * 0.1f, 0, 0, Color.argb(alpha * 3 / 4, 0, 0, 0));
            canvas.drawPath(shape, paint);
        }
        if (frameDrawable != null) {
            // the frame's padding lies outside the photo
            Rect pad = new Rect();
            frameDrawable.getPadding(pad);
            // The bounds are widened by the padding so that the nine-patch's content area lies
            // exactly over the photo.
            frameDrawable.setBounds(-pad.left, -pad.top, getWidth() + pad.right, getHeight() + pad.bottom);
            frameDrawable.setAlpha(alpha);
            frameDrawable.draw(canvas);
        }
        // This inner save limits the clip to the picture and mask; the border is drawn after the
        // restore so that the outer half of its stroke is not cut off.
        canvas.save();
        canvas.clipPath(shape);
        drawContent(canvas);
        if (maskBitmap != null) {
            paint.reset();
            paint.setAlpha((int) (alpha * maskAlpha));
            // A null source rectangle stretches the whole mask bitmap over the picture area.
            canvas.drawBitmap(maskBitmap, null, rect, paint);
        }
        canvas.restore();
        if (borderWidth > 0) {
            // Border styles 0 solid, 1 dots, 2 dashes, 3 dash-dot, as the grid lines.
            float lineWidth = size * borderWidth * 0.1f;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(borderColor);
            // The border colour's own alpha is scaled by the sticker alpha: 255 at alpha 128 gives
            // 128.
            paint.setAlpha(Color.alpha(borderColor) * alpha / 255);
            if (borderStyle == 1) {
                Path dot = new Path();
                dot.addCircle(0, 0, lineWidth / 2f, Path.Direction.CW);
                // Dots one line width across, stamped one line width apart, so they touch.
                paint.setPathEffect(new PathDashPathEffect(dot, lineWidth, 0, PathDashPathEffect.Style.ROTATE));
            } else if (borderStyle == 2) {
                // Style 0, or any unlisted value, keeps the solid stroke, because reset cleared
                // the path effect.
                paint.setPathEffect(new DashPathEffect(new float[] { lineWidth, lineWidth / 2f }, 0));
            } else if (borderStyle == 3) {
                paint.setPathEffect(new DashPathEffect(new float[] { lineWidth * 2, lineWidth / 2f, lineWidth, lineWidth / 2f }, 0));
            }
            canvas.drawPath(shape, paint);
        }
        canvas.restore();
    }
}
