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
    private float maskAlpha = 0.40f;
    private int effectIndex = Color.WHITE;
    private int effectValue = 0;
    private float effectAmount = 0f;
    private float shadow = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Drawable drawable) {
        super(drawable);
    }

    public void setFrameDrawable(NinePatchDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    public void setMaskId(int type) {
        shapeMode = type;
    }

    public int getShapeType() {
        return shapeMode;
    }

    public void setMaskVariant(int line) {
        shapeLine = line;
    }

    public int getShapeSize() {
        return shapeLine;
    }

    public void setCornerRadius(float corner) {
        shapeCorner = corner;
    }

    public float getAngle() {
        return shapeCorner;
    }

    public void setWidth(float radius) {
        shapeRadius = radius;
    }

    public float getSpacing() {
        return shapeRadius;
    }

    public void setOffset(float x, float y) {
        shapeOffsetX = x;
        shapeOffsetY = y;
    }

    public float getOpacity() {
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

    public void setEffectIndex(int colour) {
        effectIndex = colour;
    }

    public void setEffectValue(int style) {
        effectValue = style;
    }

    public void setEffectAmount(float amount) {
        effectAmount = amount;
    }

    public float getStrokeValue() {
        return effectAmount;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    public float getShadowPercent() {
        return shadow;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        float size = Math.min(rect.width(), rect.height());
        Path shape = getShapePath(rect);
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
            paint.setShadowLayer(shadow * size * 0.1f, 0, 0, Color.argb(alpha * 3 / 4, 0, 0, 0));
            canvas.drawPath(shape, paint);
        }
        if (frameDrawable != null) {
            // the frame's padding lies outside the photo
            Rect pad = new Rect();
            frameDrawable.getPadding(pad);
            frameDrawable.setBounds(-pad.left, -pad.top, getWidth() + pad.right, getHeight() + pad.bottom);
            frameDrawable.setAlpha(alpha);
            frameDrawable.draw(canvas);
        }
        canvas.save();
        canvas.clipPath(shape);
        drawContent(canvas);
        if (maskBitmap != null) {
            paint.reset();
            paint.setAlpha((int) (alpha * maskAlpha));
            canvas.drawBitmap(maskBitmap, null, rect, paint);
        }
        canvas.restore();
        if (effectAmount > 0) {
            // Border styles 0 solid, 1 dots, 2 dashes, 3 dash-dot, as the grid lines.
            float f = size * effectAmount * 0.1f;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(f);
            paint.setColor(effectIndex);
            paint.setAlpha(Color.alpha(effectIndex) * alpha / 255);
            if (effectValue == 1) {
                Path dot = new Path();
                dot.addCircle(0, 0, f / 2f, Path.Direction.CW);
                paint.setPathEffect(new PathDashPathEffect(dot, f, 0, PathDashPathEffect.Style.ROTATE));
            } else if (effectValue == 2) {
                paint.setPathEffect(new DashPathEffect(new float[] { f, f / 2f }, 0));
            } else if (effectValue == 3) {
                paint.setPathEffect(new DashPathEffect(new float[] { f * 2, f / 2f, f, f / 2f }, 0));
            }
            canvas.drawPath(shape, paint);
        }
        canvas.restore();
    }
}
