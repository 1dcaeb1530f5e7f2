/*
 * Lays out text in a StaticLayout and draws it inside a PADDING-wide box, under the sticker's
 * matrix. refresh rebuilds the layout and sets width and height; the constructor, alignment,
 * typeface, style and line spacing setters call it, but setText does not, so refresh must follow
 * setText before the size or the drawing changes. The width is capped by the static canvasWidth.
 * draw paints the background and border over the whole box, then moves in by PADDING and draws the
 * layout up to twice: once as an outline when strokeWidth is positive, then as the fill, whose
 * shader is a texture, a gradient or none.
 */
package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.cyrira.sticker.StickerDrawable;

/**
 * A text sticker: the text is laid out in lines no wider than the background (canvasWidth), inside
 * a padded box that may have a background and a border. The fill is a colour, a gradient or a
 * texture; stroke and shadow are drawn with it.
 */
public class TextSticker extends StickerDrawable {

    /** Intrinsic size of the background, set by StickerView; 0 = no wrap. */
    public static int canvasWidth;
    public static int canvasHeight;

    /**
     * Text size in pixels; together with the padding it sets the sticker's unscaled size.
     */
    private static final float TEXT_SIZE = 120f;
    /**
     * Gap on each side between the box edge and the text; it also scales the border width.
     */
    private static final int PADDING = 30;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * Rebuilt only by refresh; draw and createShader read it, so it must not be null before they
     * run.
     */
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textColor = Color.BLACK;
    private float lineSpacingExtra = 0f;
    private int shadowColor = Color.BLACK;
    private float shadowRadius = 0f;
    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0f;
    // text fill shader: texture, or gradient colours (linear along the angle, or radial)
    private Bitmap texture;
    private int[] gradientColors;
    private float[] gradientPositions;
    private Shader.TileMode tileMode;
    private boolean gradientLinear;
    private int gradientAngle;
    private Drawable background;
    private float borderWidth = 0f;
    private int borderColor = Color.BLACK;
    private int borderStyle = 0;
    /**
     * Layout size plus padding on both sides, kept up to date by refresh.
     */
    private int width;
    private int height;
    private int alpha = 255;

    public TextSticker(Context context, Typeface typeface) {
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTypeface(typeface);
        // Builds the first layout so that the size and draw work before any setter runs.
        refresh();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // The layout still holds the old text until refresh is called.
        this.text = text;
    }

    /**
     * Lays the text out again and updates width and height.
     */
    public void refresh() {
        // The unwrapped width of the widest line, clamped to canvasWidth when that is set: text
        // 900 wide with canvasWidth 600 wraps at 600, giving a width of 660.
        float desired = StaticLayout.getDesiredWidth(text, textPaint);
        if (canvasWidth > 0) desired = Math.min(desired, canvasWidth);
        // The width is kept at least 1, so empty text still lays out; it then gives a
        // 61-pixel-wide box.
        int layoutWidth = Math.max(1, (int) Math.ceil(desired));
        // Spacing multiplier 1 plus lineSpacingExtra pixels per line; font padding off, so the
        // height is the line heights alone.
        layout = new StaticLayout(text, textPaint, layoutWidth, alignment, 1f, lineSpacingExtra, false);
        width = layoutWidth + 2 * PADDING;
        // For example, two lines of 140 pixels give a height of 280 + 60 = 340.
        height = layout.getHeight() + 2 * PADDING;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Clearing both sources makes createShader return null, so the plain colour fills the
        // text.
        texture = null;
        gradientColors = null;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        refresh();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        refresh();
    }

    /**
     * Toggles 0 bold, 1 italic, 2 underline, 3 strike-through.
     */
    public void setStyle(int style) {
        // Each style flips on a repeat; italic is a -0.25 skew or none, and refresh follows
        // because bold and skew change the line widths.
        if (style == 0) textPaint.setFakeBoldText(!textPaint.isFakeBoldText());
        else if (style == 1) textPaint.setTextSkewX(textPaint.getTextSkewX() == 0 ? -0.25f : 0);
        else if (style == 2) textPaint.setUnderlineText(!textPaint.isUnderlineText());
        else if (style == 3) textPaint.setStrikeThruText(!textPaint.isStrikeThruText());
        refresh();
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
        refresh();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextGradient(int[] colors, float[] positions, Shader.TileMode mode) {
        // A linear gradient at angle 0, which runs left to right.
        setTextGradientStyle(true, false, colors, positions, 0, mode);
    }

    public void setTextGradientStyle(boolean linear, boolean vertical, int[] colors, float[] positions, int angle, Shader.TileMode mode) {
        texture = null;
        gradientColors = colors;
        gradientPositions = positions;
        tileMode = mode;
        gradientLinear = linear;
        // vertical wins over the angle and forces 90, top to bottom.
        gradientAngle = vertical ? 90 : angle;
    }

    public void setTextTexture(Bitmap bitmap) {
        texture = bitmap;
        gradientColors = null;
    }

    /** Radial gradient box behind the text. */
    public void setBackgroundGradient(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gradient = new GradientDrawable(orientation, colors);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius uses the box size at call time: a 660x340 box gives 330.
        gradient.setGradientRadius(Math.max(width, height) / 2f);
        background = gradient;
    }

    /** Linear gradient box behind the text. */
    public void setBackgroundGradientStyle(GradientDrawable.Orientation orientation, int[] colors) {
        background = new GradientDrawable(orientation, colors);
    }

    public void setBackgroundColor(int color) {
        background = new ColorDrawable(color);
    }

    public void setBackgroundDrawable(BitmapDrawable drawable) {
        background = drawable;
    }

    public void clearBackground() {
        background = null;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    @Override
    public Drawable getDrawable() {
        // Text has no drawable; setDrawable below ignores its argument.
        return null;
    }

    @Override
    public TextSticker setDrawable(@NonNull Drawable drawable) {
        return this;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    private Shader createShader() {
        // A texture takes priority and is tiled in both directions.
        if (texture != null) return new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (gradientColors == null) return null;
        // Shader coordinates are those of the layout, drawn after the shift by PADDING, so the
        // gradient spans the text and not the padding.
        float w = layout.getWidth();
        float h = layout.getHeight();
        if (!gradientLinear) return new RadialGradient(w / 2, h / 2, Math.max(w, h) / 2, gradientColors, gradientPositions, tileMode);
        // along the angle through the centre, across the whole text box
        double radians = Math.toRadians(gradientAngle);
        // Angle 0 gives dx = w/2 and dy = 0, so the gradient runs from (0, h/2) to (w, h/2); angle
        // 90 runs from (w/2, 0) to (w/2, h).
        float dx = (float) Math.cos(radians) * w / 2;
        float dy = (float) Math.sin(radians) * h / 2;
        return new LinearGradient(w / 2 - dx, h / 2 - dy, w / 2 + dx, h / 2 + dy, gradientColors, gradientPositions, tileMode);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.setAlpha(alpha);
            background.draw(canvas);
        }
        if (borderWidth > 0) {
            // Border styles 0 solid, 1 dots, 2 dashes, 3 dash-dot.
            float lineWidth = borderWidth * PADDING;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setColor(borderColor);
            paint.setAlpha(Color.alpha(borderColor) * alpha / 255);
            if (borderStyle == 1) {
                Path dot = new Path();
                dot.addCircle(0, 0, lineWidth / 2f, Path.Direction.CW);
                paint.setPathEffect(new PathDashPathEffect(dot, lineWidth, 0, PathDashPathEffect.Style.ROTATE));
            } else if (borderStyle == 2) {
                paint.setPathEffect(new DashPathEffect(new float[] { lineWidth, lineWidth / 2f }, 0));
            } else if (borderStyle == 3) {
                paint.setPathEffect(new DashPathEffect(new float[] { lineWidth * 2, lineWidth / 2f, lineWidth, lineWidth / 2f }, 0));
            }
            // Inset by half the stroke so the whole line stays inside 0..width by 0..height.
            canvas.drawRect(lineWidth / 2, lineWidth / 2, width - lineWidth / 2, height - lineWidth / 2, paint);
        }
        // Moves the origin to the text's corner inside the padding for both text passes.
        canvas.translate(PADDING, PADDING);
        if (strokeWidth > 0) {
            // The outline pass uses no shader and draws in strokeColor only; it carries the shadow
            // when there is one.
            textPaint.setShader(null);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            textPaint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
            if (shadowRadius > 0) textPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            else textPaint.clearShadowLayer();
            layout.draw(canvas);
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // setColor resets the alpha, so it is scaled afterwards: colour alpha times sticker alpha
        // over 255.
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        // A non-null shader replaces the colour's RGB, while the paint alpha set above still
        // applies.
        textPaint.setShader(createShader());
        // When an outline was drawn, it already cast the shadow, so the fill clears it and the
        // shadow is not drawn twice.
        if (shadowRadius > 0 && strokeWidth <= 0) textPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        else textPaint.clearShadowLayer();
        layout.draw(canvas);
        canvas.restore();
    }
}
