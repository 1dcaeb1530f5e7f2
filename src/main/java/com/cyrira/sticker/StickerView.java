/*
 * Hosts a card or collage editor on a FrameLayout. It draws a background item, an optional grid
 * fill, a set of template-shaped clip stickers, an optional full-size effect overlay and free
 * stickers, and draws the selection frame and corner icons on top of its child views.
 * fitBackground must run first: it sets backgroundSticker and cropBounds, and the template, grid
 * and placement methods read both of them. A gesture runs through onInterceptTouchEvent and
 * onDownTouch, which pick handlingSticker and copy its matrix into initialMatrix.
 * handleDragOrScale then rebuilds the matrix from that copy on every move, and onUpTouch sends the
 * tap, double-tap and drag callbacks. createBitmap renders the same layers into a bitmap the size
 * of the background's intrinsic size.
 */
package com.cyrira.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawing.StickerShape;
import com.cyrira.christmascard.R;
import stickers.ChangeTouchAdapter;
import stickers.ClipSticker;
import stickers.CollageItem;
import stickers.DeleteTouchAdapter;
import stickers.EditTouchAdapter;
import stickers.FlipTouchAdapter;
import stickers.StickerIcon;
import stickers.StickerItem;
import stickers.TextSticker;

public class StickerView extends FrameLayout {
   /**
    * Free stickers in paint order: later entries draw on top, and hit tests walk the list
    * backwards so the topmost one wins.
    */
   private final List<StickerDrawable> stickers = new ArrayList<>();
   /**
    * One clip per template, kept index-aligned with templates by refreshClipStickers;
    * updateClipScale and updateClipCorners depend on that alignment.
    */
   private final List<ClipSticker> clipStickers = new ArrayList<>();
   /**
    * The three icon sets share StickerIcon instances, so an icon's position is whatever its last
    * placeIcon call wrote, whichever set drew it.
    */
   private final List<StickerIcon> deleteIcons;
   private final List<StickerIcon> textIcons;
   private final List<StickerIcon> photoIcons;
   private final Paint iconPaint;
   /**
    * Filled by onLayout with the parent-relative edges, only when the layout changed.
    */
   private final RectF viewBounds;
   private final Matrix unusedMatrix;
   /**
    * The selection's matrix at the start of the current drag, pinch or icon gesture; moves rebuild
    * from it and do not add to the live matrix.
    */
   private final Matrix initialMatrix;
   private final Matrix tempMatrix;
   /**
    * Eight floats in x,y pairs, filled by getStickerPoints before the frame and icons are drawn.
    */
   private final float[] cornerPoints;
   private final float[] mappedCorners;
   /**
    * Scratch arrays passed to getMappedCenter; tempPoint is also overwritten by isPointInSticker.
    */
   private final float[] centerValues;
   private final PointF tempCenter;
   private final float[] tempPoint;
   private final int touchSlop;
   /**
    * The next three flags come from XML attributes read in the constructor and cannot change
    * afterwards.
    */
   private final boolean bringToFrontOnTouch;
   private final boolean drawFrame;
   private final boolean drawIconFrame;
   private boolean locked;
   /**
    * Set by setShowDrawMargin; when true, a one-finger drag is pulled back by keepInBounds after
    * each move.
    */
   private boolean constrainOnMove;
   private Paint borderPaint;
   /**
    * Points to one of deleteIcons, textIcons or photoIcons, chosen by the kind of sticker
    * selected; setIcons edits whichever list it points to at that moment.
    */
   private List<StickerIcon> icons;
   private OnStickerOperationListener onStickerOperationListener;
   /**
    * The current selection: a free sticker or a ClipSticker, or null. The text setters and getters
    * and the frame drawing all act on it.
    */
   private StickerDrawable handlingSticker;
   private StickerIcon touchedIcon;
   /**
    * Position of the latest ACTION_DOWN; findTouchedIcon and findStickerAt test against these
    * fields and take no coordinates of their own.
    */
   private float downX;
   private float downY;
   /**
    * Set only in fitBackground; its matrix maps template fractions and intrinsic pixels into view
    * coordinates.
    */
   private CollageItem backgroundSticker;
   /**
    * Fill drawn first inside cropBounds; it may hold a GradientDrawable, a LayerDrawable pattern
    * or a bitmap, and fitBackground refits it according to which.
    */
   private CollageItem gridSticker;
   private ClipSticker currentClipSticker;
   private StickerDrawable effectSticker;
   /**
    * Shared pivot for rotate and scale, overwritten by getTouchCenter, getMidPoint, flipSticker
    * and the rotate, scale and translate helpers.
    */
   private PointF centerPoint;
   /**
    * Set true when refreshClipStickers shapes any clip from a two-point (rectangle) template.
    */
   private boolean rectShapeUsed;
   /**
    * Baseline finger distance and angle, measured at ACTION_DOWN from the selection's center or at
    * ACTION_POINTER_DOWN between the two fingers.
    */
   private float initialDistance;
   private float initialAngle;
   /**
    * Set in the constructor from the screen width and density; it scales the corner icons and is
    * also the fixed scale of clips whose topLayer is false.
    */
   private float iconScale;
   /**
    * 0 idle, 1 drag, 2 pinch, 3 icon, 4 tap; see handleDragOrScale.
    */
   private int touchMode;
   private long lastUpTime;
   /**
    * Upper bound in milliseconds between two ACTION_UP events for onUpTouch to report a double
    * tap.
    */
   private int minClickDelayTime;
   private Paint gridPaint;
   private Paint focusBorderPaint;
   /**
    * Passed to every ClipSticker as its corner radius and clip scale, through
    * getConvertCornerRadius and getConvertScale.
    */
   private float photoGridCornerRadius;
   private float photoGridDistance;
   private boolean gridEnabled;
   /**
    * A width factor, not pixels; getRealStrokeWidth turns it into pixels against the view width.
    */
   private float gridStrokeWidth;
   private int gridStrokeColor;
   /**
    * 0 solid, 1 dots, 2 dashes, 3 long-short dashes; applied by setGridStrokeType.
    */
   private int gridStrokeType;
   private List<StickerShape> templates;
   /**
    * Swap mode: while true, touching another clip exchanges its drawable with the selected clip's
    * in findStickerAt.
    */
   private boolean flipClipMode;
   /**
    * The background's mapped rectangle in view coordinates; drawing is clipped to it, and gravity
    * placement and fits are measured against it.
    */
   private RectF cropBounds;
   /**
    * Bitmap in the background's intrinsic coordinates; where it is opaque it erases the top-layer
    * clips in drawStickerLayer.
    */
   private Bitmap pipMask;
   private Paint maskXferPaint;
   private Paint maskBlurPaint;
   private Paint maskShadowPaint;
   private boolean maskShadowEnabled;
   private float paintMaskShadowPercent;
   /**
    * When set, free stickers and the frame are clipped to this path in drawBorders.
    */
   private Path clipPath;

   /**
    * Chains to the three-argument constructor with a default style attribute of 0.
    */
   public StickerView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Returns null when the asset can't be opened, after printing the stack trace; callers pass the
    * result on unchecked.
    */
   private Drawable loadAssetDrawable(String path) {
      try (InputStream stream = getContext().getAssets().open(path)) {
         return Drawable.createFromStream(stream, null);
      } catch (IOException e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Sets a scale of 40% of a contain-fit to the view, then a random offset that keeps the scaled
    * frame inside cropBounds. Example: view 1000x800 and sticker 500x500 give min(2, 1.6) * 0.4 =
    * 0.64, a 320x320 frame; in a 1000-wide cropBounds the x offset is left plus a random share of
    * 680. The reset drops any earlier rotation or flip.
    */
   private void placeStickerRandomly(StickerDrawable sticker, int i, int total) {
      float width = getWidth();
      float height = getHeight();
      float scaleX = width / sticker.getWidth();
      float scaleY = height / sticker.getHeight();
      float scale = Math.min(scaleX, scaleY) * 0.4f;
      sticker.getMatrix().reset();
      sticker.getMatrix().postScale(scale, scale);
      RectF frame = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
      sticker.getMatrix().mapRect(frame);
      float w = cropBounds.width();
      float h = cropBounds.height();
      float fw = w - frame.width();
      float fh = h - frame.height();
      sticker.getMatrix().postTranslate(cropBounds.left + fw * (float) Math.random(), cropBounds.top + fh * (float) Math.random());
   }

   /**
    * Like placeStickerRandomly, but with a random tilt between -30 and 30 degrees and a scale of
    * 30% to 50% of the contain-fit. The rotation comes first, so mapRect yields the tilted frame's
    * axis-aligned box, and the box size limits the random offset.
    */
   private void placeStickerRotatedRandomly(StickerDrawable sticker, int i, int total) {
      float width = getWidth();
      float height = getHeight();
      float scaleX = width / sticker.getWidth();
      float scaleY = height / sticker.getHeight();
      float scale = Math.min(scaleX, scaleY) * (0.3f + (float) Math.random() * 0.2f);
      sticker.getMatrix().reset();
      sticker.getMatrix().postRotate((float) Math.random() * 60 - 30);
      sticker.getMatrix().postScale(scale, scale);
      RectF frame = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
      sticker.getMatrix().mapRect(frame);
      float w = cropBounds.width();
      float h = cropBounds.height();
      float fw = w - frame.width();
      float fh = h - frame.height();
      sticker.getMatrix().postTranslate(cropBounds.left + fw * (float) Math.random(), cropBounds.top + fh * (float) Math.random());
   }

   private float getConvertCornerRadius() {
      return photoGridCornerRadius;
   }

   private float getConvertScale() {
      return photoGridDistance;
   }

   /**
    * Converts the factor to pixels: 5% of the view width per unit. Example: width 1080 and factor
    * 1 give 54 px; factor 0.5 gives 27 px.
    */
   private float getRealStrokeWidth() {
      return getWidth() * gridStrokeWidth * 0.05F;
   }

   /**
    * Brings the clip list in line with templates, so templates and backgroundSticker must be set.
    * The backward pass drops clips past the template count (removing from the end keeps lower
    * indices valid) and reshapes the rest without resetting their fit mode. The forward pass
    * appends placeholder clips for any extra templates. Example: 3 clips and 2 templates drop clip
    * 2; 2 clips and 4 templates add clips 2 and 3.
    */
   private void refreshClipStickers() {
      rectShapeUsed = false;
      // rectShapeUsed is cleared first, so it is true afterwards only if a two-point template was
      // shaped in this pass.
      for (int i = clipStickers.size() - 1; i >= 0; i--) {
         if (i >= templates.size()) {
            clipStickers.remove(i);
         } else {
            setClipStickerShape(clipStickers.get(i), templates.get(i), true);
            fitClipSticker(clipStickers.get(i), false);
         }
      }
      for (int i = clipStickers.size(), total = templates.size(); i < total; i++) {
         ClipSticker s = new ClipSticker(loadAssetDrawable("Toolbar/ic_add.png"));
         setClipStickerShape(s, templates.get(i), true);
         fitClipSticker(s, true);
         clipStickers.add(s);
      }
   }

   /**
    * Loops over the template count, which relies on refreshClipStickers having made one clip per
    * template.
    */
   private void updateClipScale() {
      float scale = getConvertScale();
      for (int i = 0, total = templates.size(); i < total; i++) {
         clipStickers.get(i).setClipScale(scale);
      }
   }

   private void updateClipCorners() {
      float radius = getConvertCornerRadius();
      for (int i = 0, total = templates.size(); i < total; i++) {
         clipStickers.get(i).setCornerRadius(radius);
      }
   }

   /**
    * Template points are fractions of the background's intrinsic size. They are multiplied by its
    * width and height, then mapped through the background matrix into view coordinates. Example:
    * with a 1000x800 background, point (0.5, 0.25) becomes (500, 200) before mapping. A two-point
    * template is read as opposite rectangle corners; any other count is a polygon.
    */
   private void setClipStickerShape(ClipSticker s, StickerShape shape, boolean initBorders) {
      float wc = backgroundSticker.getWidth();
      float hc = backgroundSticker.getHeight();
      if (shape.points.size() == 2) {
         RectF rc = new RectF(shape.points.get(0).x * wc, shape.points.get(0).y * hc,
               shape.points.get(1).x * wc, shape.points.get(1).y * hc);
         backgroundSticker.getMatrix().mapRect(rc);
         // initBorders picks setRectShape, which also takes the template type, over
         // setRectShapeFixed, which does not.
         if (initBorders)
            s.setRectShape(rc, shape.rotation, getConvertCornerRadius(), getConvertScale(), shape.type);
         else
            s.setRectShapeFixed(rc, shape.rotation, getConvertCornerRadius(), getConvertScale());
         rectShapeUsed = true;
      } else {
         // Matrix.mapPoints needs a flat x,y array, so the points are packed into one and unpacked
         // back into PointF after mapping.
         float[] points = new float[shape.points.size() * 2];
         for (int j = 0; j < shape.points.size(); j++) {
            points[j * 2] = shape.points.get(j).x * wc;
            points[j * 2 + 1] = shape.points.get(j).y * hc;
         }
         backgroundSticker.getMatrix().mapPoints(points);
         ArrayList<PointF> pointFList = new ArrayList<>(shape.points.size());
         for (int i = 0; i < shape.points.size(); i++) {
            pointFList.add(new PointF(points[i * 2], points[i * 2 + 1]));
         }
         s.setPolygonShape(pointFList, getConvertScale(), getConvertCornerRadius());
      }
   }

   /**
    * Called twice per frame, first for the top-layer clips and then for the rest, with the
    * background drawn in between by drawBorders. With a mask, the top-layer clips go into an
    * offscreen layer the size of cropBounds, so the DST_OUT mask erases only those clips and not
    * the grid fill already drawn below.
    */
   private void drawStickerLayer(Canvas canvas, boolean topLayers){
      if (topLayers && pipMask != null) {
         canvas.saveLayer(cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom, null, Canvas.ALL_SAVE_FLAG);
      }
      for (int i = 0, total = clipStickers.size(); i < total; i++) {
         if (clipStickers.get(i).topLayer == topLayers) clipStickers.get(i).draw(canvas);
      }
      if (topLayers && pipMask != null) {
         Matrix matrix = backgroundSticker.getMatrix();

         if (maskShadowEnabled) {
            canvas.save();
            canvas.concat(matrix);
            int[] offset = new int[2];
            // Blurring grows the alpha bitmap past the mask's edges; offset holds the shift needed
            // to draw it aligned in the background's coordinates.
            Bitmap shadow = pipMask.extractAlpha(maskBlurPaint, offset);
            canvas.drawBitmap(shadow, offset[0], offset[1], maskShadowPaint);
            shadow.recycle();
            canvas.restore();
         }
         // the mask cuts its shape out of the layer
         maskXferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
         canvas.save();
         canvas.concat(matrix);
         canvas.drawBitmap(pipMask, 0, 0, maskXferPaint);
         // Clears the mode so the paint does not keep erasing if it is used again.
         maskXferPaint.setXfermode(null);
         canvas.restore();
         // The first restore undoes the concat; the second closes saveLayer and composites the
         // masked clips onto the canvas.
         canvas.restore();
      }
      // Outlines are drawn after the layer is closed, so the mask never erases them: the grid
      // stroke, then the swap-mode outline on every clip but the selection, then the yellow focus
      // outline on the selected clip.
      for (int i = 0, total = clipStickers.size(); i < total; i++) {
         if (clipStickers.get(i).topLayer == topLayers) {
            if (gridEnabled && gridStrokeWidth > 0) {
               canvas.drawPath(clipStickers.get(i).getBorderPath(), gridPaint);
            }
            if (flipClipMode && !clipStickers.get(i).equals(handlingSticker)) {
               canvas.drawPath(clipStickers.get(i).getBorderPath(), borderPaint);
            }
            if (gridEnabled && clipStickers.get(i).equals(handlingSticker)) {
               canvas.drawPath(clipStickers.get(i).getBorderPath(), focusBorderPaint);
            }
         }
      }
   }

   /**
    * Returns null for an index at or past the end; a negative index throws from ArrayList.get.
    */
   public StickerDrawable getSticker(int index) {
      if (index < stickers.size()) return stickers.get(index);
      return null;
   }

   /**
    * Fills dst, which must hold eight floats, with the sticker's corners mapped to view
    * coordinates, or with zeros for null. mappedCorners is scratch space and is overwritten on
    * each call.
    */
   public void getStickerPoints(StickerDrawable sticker, float[] dst) {
      if (sticker == null) {
         Arrays.fill(dst, 0.0F);
         return;
      }
      sticker.fillCornerPoints(this.mappedCorners);
      sticker.mapPoints(dst, this.mappedCorners);
   }

   protected void handleDragOrScale(MotionEvent event)
   {
      // Modes: 0 idle, 1 drag, 2 pinch, 3 icon, 4 click. Every move rebuilds from initialMatrix,
      // the matrix at the start of the drag or pinch, so the offset and ratio are totals since then
      // and no rounding builds up.
      switch (this.touchMode)
      {
         case 1:
            if (handlingSticker != null)
            {
               tempMatrix.set(initialMatrix);
               // The offset is the total distance since ACTION_DOWN, added to the matrix saved at
               // that moment.
               tempMatrix.postTranslate(event.getX() - this.downX, event.getY() - this.downY);
               handlingSticker.setTransformMatrix(tempMatrix);
               // Only the drag is constrained; a pinch can push the sticker past the bounds.
               if (this.constrainOnMove) {
                  keepInBounds(handlingSticker);
               }
            }
            break;
         case 2:
            if (handlingSticker != null)
            {
               float pinchDistance = getPinchDistance(event);
               float pinchAngle = getPinchAngle(event);
               tempMatrix.set(initialMatrix);
               // The ratio is the current finger distance over the distance at pointer-down.
               // Example: 200 px growing to 300 px scales by 1.5 about the midpoint saved then.
               // The rotation is added about the same pivot.
               tempMatrix.postScale(pinchDistance / initialDistance, pinchDistance / initialDistance, centerPoint.x, centerPoint.y);
               tempMatrix.postRotate(pinchAngle - initialAngle, centerPoint.x, centerPoint.y);
               handlingSticker.setTransformMatrix(tempMatrix);
            }
            break;
         case 3:
            // Icon gestures are handed to the icon's own touch adapter, which may call back into
            // this view.
            if ((handlingSticker != null) && (touchedIcon != null)) {
               touchedIcon.onMove(this, event);
            }
            break;
      }
   }
               
   /**
    * Needs cropBounds from fitBackground, because setDefaultBackground fits the grid to it.
    */
   public void setBackgroundDrawable(BitmapDrawable d) {
      if (gridSticker == null) gridSticker = new CollageItem(d);
      else gridSticker.setDrawable(d);
      setDefaultBackground();
   }

   /**
    * The path is kept and later clips the free stickers in drawBorders. The first free sticker is
    * fitted into rect, not into cropBounds.
    */
   public void setBackgroundDrawableInPath(BitmapDrawable b, RectF rect, Path path) {
      clipPath = path;
      if (gridSticker == null) gridSticker = new CollageItem(b);
      else gridSticker.setDrawable(b);
      setBackgroundInRect(rect);
   }

   /**
    * The paints are made once and take their stroke widths from the current view width, so the
    * view should be laid out by then. getWidth is an int, so width/120 is integer division: 1080
    * gives 9 px. refreshClipStickers needs backgroundSticker to be set already.
    */
   public void setTemplates(List<StickerShape> t) {
      if (borderPaint == null) {
         borderPaint = new Paint();
         borderPaint.setStyle(Paint.Style.STROKE);
         borderPaint.setAntiAlias(true);
         borderPaint.setColor(Color.parseColor("#FF4444"));
         borderPaint.setStrokeWidth(getWidth()/120);
         // Sets a static field, so it affects every ClipSticker.
         ClipSticker.handleSize = getWidth()/4;
      }
      if (focusBorderPaint == null) {
         focusBorderPaint = new Paint();
         focusBorderPaint.setStyle(Paint.Style.STROKE);
         focusBorderPaint.setAntiAlias(true);
         focusBorderPaint.setColor(Color.parseColor("#ffe528"));
         focusBorderPaint.setStrokeWidth(getWidth()/120);
      }

      templates = t;
      refreshClipStickers();
   }

   public void enableGrid() {
      enableGridWithCorners(0.07F, 0);
   }

   /**
    * Does nothing if the grid is already on, so a second call cannot change the radius or spacing.
    * The stroke width is reset to 0, so no grid lines are drawn until setGridStrokeWidth sets a
    * positive value.
    */
   public void enableGridWithCorners(float cornerRadius, float spacing) {
      if (gridEnabled) return;
      photoGridDistance = spacing;
      photoGridCornerRadius = cornerRadius;
      gridEnabled = true;

      this.gridPaint = new Paint();
      this.gridPaint.setStyle(Paint.Style.STROKE);
      this.gridPaint.setAntiAlias(true);
      this.gridPaint.setColor(gridStrokeColor);
      gridStrokeWidth = 0.0f;
      this.gridPaint.setStrokeWidth(getRealStrokeWidth());
      if (gridSticker == null) {
         // Casting the background's drawable requires it to be a GradientDrawable; a new copy from
         // its constant state is recolored white so the background itself stays unchanged.
         GradientDrawable gradientDrawable = (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
         gradientDrawable.setColor(Color.WHITE);
         gridSticker = new CollageItem(gradientDrawable);
      }
      gridSticker.setTransformMatrix(backgroundSticker.getMatrix());
      // Clips are updated only when a nonzero value is given; with both 0 they keep their present
      // values.
      if (cornerRadius != 0 || spacing != 0)
         for (ClipSticker clip : clipStickers) clip.setCornerRadiusAndScale(getConvertCornerRadius(), getConvertScale());
   }

   /**
    * Does nothing when there is neither an old grid nor a new drawable; a null d keeps the current
    * one and only refits it.
    */
   public void setBackgroundFit(BitmapDrawable d) {
      if (gridSticker == null && d == null) return;
      if (gridSticker == null) gridSticker = new CollageItem(d);
      else if (d != null) gridSticker.setDrawable(d);
      // Cover fit: the larger ratio fills cropBounds and the overflow is trimmed by the clip in
      // drawBorders. Example: crop 800x600 and image 400x400 give s = max(2, 1.5) = 2. Scaling
      // about the image center (200, 200), then shifting by left + 200 and top + 100, lands that
      // center on the crop center (400, 300).
      float s = Math.max(cropBounds.width()/gridSticker.getWidth(), cropBounds.height()/gridSticker.getHeight());
      gridSticker.getMatrix().reset();
      gridSticker.getMatrix().postScale(s, s, gridSticker.getWidth()/2, gridSticker.getHeight()/2);
      gridSticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-gridSticker.getWidth())/2, cropBounds.top + (cropBounds.height()-gridSticker.getHeight())/2);
   }

   public StickerView addSticker(StickerDrawable sticker)
   {
      return addSticker(sticker, 1);
   }

   /**
    * addStickerNow sizes the sticker from getWidth and getHeight, which are 0 before layout, so
    * the add is posted to run after layout. position holds gravity bits for placeInGravity.
    */
   public StickerView addSticker(final StickerDrawable sticker, final int position)
   {
      if (ViewCompat.isLaidOut(this)) addStickerNow(sticker, position);
      else post(new Runnable() {
            @Override
            public void run() {
               addStickerNow(sticker, position);
            }
         });
      return this;
   }

   /**
    * Returns true only when every clip has topLayer set; an empty list also gives true.
    */
   public boolean isAllClipStickersReady() {
      for (ClipSticker sticker : clipStickers) {
         if (!sticker.topLayer)
            return false;
      } 
      return true; 
   }

   protected boolean isPointInSticker(StickerDrawable sticker, float x, float y)
   {
      tempPoint[1] = y;
      tempPoint[0] = x;
      return sticker.containsPoint(tempPoint);
   }

   /**
    * The direction from the second point to the first, in degrees within [-180, 180]. Example: (0,
    * 0) against (10, 0) gives atan2(0, -10), which is 180.
    */
   protected float getAngle(float x1, float y1, float x2, float y2)
   {
      return (float)Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
   }

   /**
    * Delegates to fitBackground with the view size, so it has all of that method's side effects.
    */
   public PointF getBackgroundCenter(CollageItem c) {
      return fitBackground(c, getWidth(), getHeight());
   }

   public CollageItem getBackgroundSticker()
   {
      return backgroundSticker;
   }

   public int getClipStickerCount() {
      return clipStickers.size();
   }

   public boolean isGridEnabled() {
      return gridEnabled;
   }

   public ClipSticker getCurrentClipSticker() {
      return currentClipSticker;
   }

   public StickerDrawable getCurrentSticker() {
      return handlingSticker;
   }

   public StickerDrawable getEffectSticker() {
      return effectSticker;
   }

   public float getGridStrokeWidth() {
      return gridStrokeWidth;
   }

   public List<StickerIcon> getIcons() {
      return icons;
   }

   public int getMinClickDelayTime() {
      return minClickDelayTime;
   }

   public OnStickerOperationListener getOnStickerOperationListener()
   {
      return onStickerOperationListener;
   }

   public float getPaintMaskShadowPercent() {
      return paintMaskShadowPercent;
   }

   /**
    * The angle from pointer 1 to pointer 0; with fewer than two pointers it is 0.
    */
   protected float getPinchAngle(MotionEvent event)
   {
      if ((event == null) || (event.getPointerCount() < 2)) {
         return 0.0F;
      }
      return getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
   }

   public float getPhotoGridCornerRadius() {
      return photoGridCornerRadius;
   }

   public float getPhotoGridDistance() {
      return photoGridDistance;
   }

   /**
    * Works in double precision and returns the Euclidean distance as a float.
    */
   protected float distance(float x1, float y1, float x2, float y2)
   {
      double dx = x1 - x2;
      double dy = y1 - y2;
      return (float)Math.sqrt(dx * dx + dy * dy);
   }

   /**
    * Distance between pointers 0 and 1; with fewer than two pointers it is 0.
    */
   protected float getPinchDistance(MotionEvent event)
   {
      if ((event == null) || (event.getPointerCount() < 2)) {
         return 0.0F;
      }
      return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
   }

   public int getStickerCount() {
      return stickers.size();
   }

   /**
    * This and the text getters below return 0 when the selection is not a TextSticker.
    */
   public float getTextLineSpacingExtra() {
      if ((handlingSticker instanceof TextSticker))
      {
         return ((TextSticker)handlingSticker).getLineSpacingExtra();
      }
      return 0.0F;
   }

   public int getTextShadowColor() {
      if ((handlingSticker instanceof TextSticker)) {
         return ((TextSticker)handlingSticker).getShadowColor();
      }
      return 0;
   }

   public float getTextShadowRadius()
   {
      if ((handlingSticker instanceof TextSticker))
      {
         return ((TextSticker)handlingSticker).getShadowRadius();
      }
      return 0.0F;
   }

   public int getTextStrokeColor()
   {
      if ((handlingSticker instanceof TextSticker)) {
         return ((TextSticker)handlingSticker).getStrokeColor();
      }
      return 0;
   }

   public float getTextStrokeWidth()
   {
      if ((handlingSticker instanceof TextSticker))
      {
         return ((TextSticker)handlingSticker).getStrokeWidth();
      }
      return 0.0F;
   }

   /**
    * Returns the shared centerPoint object, not a copy; with no selection it is set to (0, 0).
    */
   protected PointF getTouchCenter()
   {
      if (handlingSticker == null)
      {
         this.centerPoint.set(0.0F, 0.0F);
         return this.centerPoint;
      }
      this.handlingSticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      return this.centerPoint;
   }

   /**
    * Example: pointers at (100, 200) and (300, 400) give (200, 300); with fewer than two pointers
    * it is (0, 0). It writes to and returns the shared centerPoint.
    */
   protected PointF getMidPoint(MotionEvent event)
   {
      if ((event != null) && (event.getPointerCount() >= 2))
         this.centerPoint.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
      else
         centerPoint.set(0.0F, 0.0F);      
      return this.centerPoint;
   }

   /**
    * Contain-fits the background to the view size, centers it horizontally, and raises it above
    * vertical center. Example: view 1000x1500 and background 1000x1000 give scale 1, centeredDy
    * 250 and lift (1500 - 1000) / 3 ≈ 166.7, so dy ≈ 83.3. The matrix is not reset first, so this
    * expects a background whose matrix is still identity. It then rebuilds cropBounds, the clips
    * and the grid, and returns the crop center.
    */
   public PointF fitBackground(CollageItem background, float viewWidth, float viewHeight)
   {
      float scaleX = viewWidth / background.getWidth();
      float scaleY = viewHeight / background.getHeight();
      float scale = Math.min(scaleX, scaleY);
      System.out.println("Background 2:"+viewWidth+","+viewHeight+", scale "+scale);
      // Scaling about the intrinsic center keeps that center fixed, so shifting by (view -
      // intrinsic) / 2 centers the scaled image.
      background.getMatrix().postScale(scale, scale, background.getWidth() / 2, background.getHeight() / 2);
      float centeredDy = (viewHeight - background.getHeight()) / 2.0F;
      float lift = (viewHeight - background.getHeight()*scale)/3;
      float dy = centeredDy - lift;
      System.out.println("centerY:"+dy);
      background.getMatrix().postTranslate((viewWidth - background.getWidth()) / 2.0F, dy);
      backgroundSticker = background;
      cropBounds = new RectF(0, 0, backgroundSticker.getWidth(), backgroundSticker.getHeight());
      backgroundSticker.getMatrix().mapRect(cropBounds);
      // Clip shapes are mapped through the background matrix, so they have to be rebuilt after it
      // changes.
      if (templates != null) refreshClipStickers();
      if (gridEnabled) {
         if (gridSticker == null) {
            GradientDrawable gradientDrawable = 
               (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
            gradientDrawable.setColor(Color.WHITE);
            gridSticker = new CollageItem(gradientDrawable);
            gridSticker.setTransformMatrix(backgroundSticker.getMatrix());
         } else if (gridSticker.getDrawable() instanceof GradientDrawable) {
            GradientDrawable grad = (GradientDrawable) gridSticker.getDrawable();
            grad.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
            gridSticker.setDrawable(grad);
            gridSticker.setTransformMatrix(backgroundSticker.getMatrix());
         } else if (gridSticker.getDrawable() instanceof LayerDrawable) {
            Drawable layers[] = new Drawable[2];
            layers[0] = backgroundSticker.getDrawable();
            layers[1] = ((LayerDrawable)gridSticker.getDrawable()).getDrawable(1);
            LayerDrawable drawable = new LayerDrawable(layers);
            gridSticker.setDrawable(drawable);
            gridSticker.setTransformMatrix(backgroundSticker.getMatrix());
         } else {
            float gridScale = Math.max(cropBounds.width() / gridSticker.getWidth(), cropBounds.height() / gridSticker.getHeight());
            gridSticker.getMatrix().reset();
            gridSticker.getMatrix().postScale(gridScale, gridScale, gridSticker.getWidth()/2, gridSticker.getHeight()/2);
            gridSticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-gridSticker.getWidth())/2, cropBounds.top + (cropBounds.height()-gridSticker.getHeight())/2);
         }
      }
      // Static fields, set to the intrinsic size and not the scaled one.
      TextSticker.canvasWidth = background.getWidth();
      TextSticker.canvasHeight = background.getHeight();
      return new PointF(cropBounds.centerX(), cropBounds.centerY());
   }

   /**
    * Null releases and clears the current overlay. Otherwise the new sticker is cover-fitted to
    * the view (the larger ratio) about its intrinsic center and centered on cropBounds, and the
    * old overlay is released only after that.
    */
   public StickerView setEffectSticker(StickerDrawable sticker)
   {
      if (sticker == null)
      {
         if (this.effectSticker != null) {
            this.effectSticker.release();
            System.gc();
         }
         this.effectSticker = null;
         return this;
      }
      float scaleX = (float) getWidth() / sticker.getWidth();
      float scaleY = (float) getHeight() / sticker.getHeight();
      float scale = Math.max(scaleX, scaleY);
      sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
      placeInGravity(sticker, 1);
      if (this.effectSticker != null) {
         this.effectSticker.release();
         System.gc();
      }
      this.effectSticker = sticker;
      return this;
   }

   /**
    * Releases the clip's old drawable and keeps its stored fit mode (no reset). It then selects
    * the clip and copies its matrix, so a drag that follows starts from the new fit.
    */
   public void setClipStickerDrawable(ClipSticker s, Drawable d) {
      s.releaseDrawable();
      s.setDrawable(d);
      fitClipSticker(s, false);
      handlingSticker = s;
      currentClipSticker = s;
      initialMatrix.set(s.getMatrix());
   }
      
   /**
    * The gradient is sized to the background's intrinsic size, and with the matrix reset it draws
    * at that size from the view origin. Needs gridSticker to be set.
    */
   public void setLinearGradientGrid(GradientDrawable.Orientation orientation, int[] colors) {
      GradientDrawable gradient = new GradientDrawable(orientation, colors);
      gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
      gradient.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
      gridSticker.setDrawable(gradient);
      gridSticker.getMatrix().reset();
      invalidate();
   }

   /**
    * Same as the linear version; the radius is the larger intrinsic side and the center is the
    * middle of the drawable.
    */
   public void setRadialGradientGrid(GradientDrawable.Orientation orientation, int[] colors) {
      GradientDrawable gradient = new GradientDrawable(orientation, colors);
      gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
      gradient.setGradientRadius(Math.max(backgroundSticker.getWidth(), backgroundSticker.getHeight()));
      gradient.setGradientCenter(0.5f, 0.5f);
      gradient.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
      gridSticker.setDrawable(gradient);
      gridSticker.getMatrix().reset();
      invalidate();
   }

   /**
    * An out-of-range index is ignored. The fit is reset, so the fit mode follows whether the grid
    * is on now.
    */
   public void setClipStickerAt(int index, Drawable d) {
      if (index >= 0 && index < clipStickers.size()) {
         ClipSticker clip = clipStickers.get(index);
         clip.releaseDrawable();
         clip.setDrawable(d);
         fitClipSticker(clip, true);
      }
   }

   /**
    * While locked, touch goes to FrameLayout's default handling and no frame or icons are drawn.
    */
   public StickerView setLocked(boolean locked)
   {
      this.locked = locked;
      invalidate();
      return this;
   }

   public void initIcons() {
      // second argument: corner index (0..3, in the order of the mapped corner points)
      StickerIcon deleteIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_delete.png"), 0);
      // The same scale and rotate icon instances go into all three sets; only the action at
      // corners 0 and 1 differs between sets.
      deleteIcon.setTouchAdapter(new DeleteTouchAdapter());
      
      StickerIcon scaleIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_scale.png"), 3);
      scaleIcon.setTouchAdapter(new StickerTouchAdapter());
      
      StickerIcon rotateIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_rotate.png"), 2);
      rotateIcon.setTouchAdapter(new DefaultStickerTouchListener());

      StickerIcon flipIcon = new StickerIcon(loadAssetDrawable("Toolbar/flip_h.png"), 1);
      flipIcon.setTouchAdapter(new FlipTouchAdapter());

      StickerIcon textEditIcon = new StickerIcon(loadAssetDrawable("Toolbar/edit.png"), 1);
      textEditIcon.setTouchAdapter(new EditTouchAdapter());

      StickerIcon photoIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_change.png"), 0);
      photoIcon.setTouchAdapter(new ChangeTouchAdapter());

      deleteIcons.clear();
      deleteIcons.add(deleteIcon);
      deleteIcons.add(scaleIcon);
      deleteIcons.add(rotateIcon);
      deleteIcons.add(flipIcon);

      textIcons.clear();
      textIcons.add(deleteIcon);
      textIcons.add(scaleIcon);
      textIcons.add(rotateIcon);
      textIcons.add(textEditIcon);

      photoIcons.clear();
      photoIcons.add(photoIcon);
      photoIcons.add(scaleIcon);
      photoIcons.add(rotateIcon);
      photoIcons.add(flipIcon);

      // Starts with the delete set, which onDownTouch and addStickerNow later swap.
      icons = deleteIcons;
   }

   public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
      onStickerOperationListener = listener;
      return this;
   }

   /**
    * Looks only at ACTION_DOWN. It claims the gesture when the down hits an icon of the selection
    * or any sticker, and otherwise clears the selection and lets the child views have the touch.
    * findStickerAt is called with false, so no lower clip is made current and no release callback
    * fires here. In swap mode the swap itself can happen in this call.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
      if (locked) return super.onInterceptTouchEvent(motionEvent);
      if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) return super.onInterceptTouchEvent(motionEvent);
      this.downX = motionEvent.getX();
      this.downY = motionEvent.getY();
      boolean hitSomething = findTouchedIcon() != null || findStickerAt(false) != null;
      if (!hitSomething) {
         this.handlingSticker = null;
         System.out.println("handlingSticker null 1");
         if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeselected();
         }
         invalidate();
      }
      return hitSomething;
   }

   /**
    * Stored in the parent's coordinate space, only when the layout changed.
    */
   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      super.onLayout(changed, left, top, right, bottom);
      if (changed)
      {
         this.viewBounds.top = top;
         this.viewBounds.left = left;
         this.viewBounds.bottom = bottom;
         this.viewBounds.right = right;
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      super.onSizeChanged(w, h, oldw, oldh);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      if (locked) return super.onTouchEvent(event);
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            // Returning false when nothing was hit means the view gets no more events for this
            // gesture.
            if (!onDownTouch(event)) return false;
            break;

         case MotionEvent.ACTION_UP:
            onUpTouch(event);
            // Undoes the dimming onDownTouch or pointer-down applies while a clip is handled.
            if (backgroundSticker.getAlpha() < 200) {
               backgroundSticker.setAlpha(255);
               invalidate();
            }
            break;

         // The baseline is measured between the two fingers. Pinch mode starts only if the second
         // finger lands inside the selection and no icon sits at the first down point, since
         // findTouchedIcon tests downX and downY.
         case MotionEvent.ACTION_POINTER_DOWN:
            this.initialDistance = getPinchDistance(event);
            this.initialAngle = getPinchAngle(event);
            this.centerPoint = getMidPoint(event);
            if ((this.handlingSticker != null) && (isPointInSticker(this.handlingSticker, event.getX(1), event.getY(1))) && (findTouchedIcon() == null)) {
               touchMode = 2;
               // The pinch starts from where a drag before it left the sticker.
               initialMatrix.set(handlingSticker.getMatrix());
               if (clipStickers.contains(handlingSticker) && backgroundSticker != null) {
                  backgroundSticker.setAlpha(100);
               }
            }
            break;

         case MotionEvent.ACTION_MOVE:
            handleDragOrScale(event);
            invalidate();
            break;
            
         case MotionEvent.ACTION_POINTER_UP:
            if ((touchMode == 2) && (handlingSticker != null) && (this.onStickerOperationListener != null))
               onStickerOperationListener.onStickerZoomFinished(handlingSticker);

            // Lifting either finger ends the gesture; moves by the finger that remains are ignored
            // until the next down.
            touchMode = 0;
            
            if (backgroundSticker.getAlpha() < 200) {
               backgroundSticker.setAlpha(255);
               invalidate();
            }
      }

      // Returning true keeps move and up events coming for the gesture.
      return true;
   }

   /**
    * Scales and rotates about the icon's own center, then shifts it so that center sits on (x, y).
    * The stored x and y are what findTouchedIcon tests, so icon hits use the positions from the
    * last draw.
    */
   protected void placeIcon(StickerIcon icon, float x, float y, float rotation)
   {
      icon.setX(x);
      icon.setY(y);
      icon.getMatrix().reset();
      icon.getMatrix().postScale(this.iconScale, this.iconScale, icon.getWidth() / 2, icon.getHeight() / 2);
      icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
      icon.getMatrix().postTranslate(x -icon. getWidth() / 2, y - icon.getHeight() / 2);
   }

   /**
    * Lets the sticker's center go outside the bounds by a quarter of its mapped size, then pulls
    * it back to that limit. Example: bounds left 0 and a 200-wide sticker give slack 50, so a
    * center at -80 moves by dx = 0 - 50 + 80 = 30. Clips are held to their own shape bounds, not
    * cropBounds. The slack is cut to whole pixels.
    */
   protected void keepInBounds(StickerDrawable sticker)
   {
      RectF bounds = cropBounds;
      if (sticker instanceof ClipSticker) bounds = ((ClipSticker)sticker).getShapeBounds();
      sticker.getMappedCenter(this.tempCenter, this.centerValues, this.tempPoint);
      RectF mappedBounds = sticker.getMappedBounds();
      int slackX = (int)(mappedBounds.width() / 4.0F);
      int slackY = (int)(mappedBounds.height() / 4.0F);
      float dx = 0.0F;
      if (tempCenter.x < bounds.left - slackX) dx = bounds.left - slackX - tempCenter.x;
      else if (tempCenter.x > bounds.right + slackX) dx = bounds.right + slackX - tempCenter.x;
      float dy = 0.0F;
      if (tempCenter.y < bounds.top - slackY) dy = bounds.top - slackY - tempCenter.y;
      else if (tempCenter.y > bounds.bottom + slackY) dy = bounds.bottom + slackY - tempCenter.y;
      sticker.getMatrix().postTranslate(dx, dy);
   }

   protected void placeInGravity(StickerDrawable sticker, int gravity) {
      // gravity bits: 2 top, 16 bottom, 4 left, 8 right; otherwise centered
      float width = cropBounds.width();
      float height = cropBounds.height();
      // Uses the intrinsic size: callers scale about the intrinsic center, which keeps the center
      // at (w/2, h/2), so these offsets still center the scaled sticker. Example: crop 800 wide
      // and sticker 200 give fh 600, so left gravity gives 150, center 300 and right 450.
      float fh = width - sticker.getWidth();
      float fv = height - sticker.getHeight();

      // A value of 1 sets none of the tested bits, which is why callers pass it to center.
      float dv = fv / 2f;

      if ((gravity & 2) > 0) {
         dv = fv / 4f;
      } else if ((gravity & 0x10) > 0) {
         dv = fv * 3f / 4f;
      }

      float dh = fh / 2f;

      if ((gravity & 4) > 0) {
         dh = fh / 4f;
      } else if ((gravity & 8) > 0) {
         dh = fh * 3f / 4f;
      }
      sticker.getMatrix().postTranslate(cropBounds.left + dh, cropBounds.top + dv);
   }

   /**
    * Counts only StickerItem entries; text and other kinds are skipped.
    */
   public int countPhotoStickers() {
      int curCnt = 0;

      for (int i = stickers.size() - 1; i >= 0; i--) {
         if (stickers.get(i) instanceof StickerItem) {
            curCnt++;
         }
      }
      return curCnt;
   }

   public void toggleFlipClipMode() {
      flipClipMode = !flipClipMode;
   }

   public Bitmap createBitmap() {
      // Clear the selection and swap mode first so the frame, icons and swap outlines are not
      // drawn into the export.
      clearFlipClipMode();
      handlingSticker = null;
      // The bitmap has the background's intrinsic size. Scaling by bitmap width over crop width
      // and then shifting by -crop.left, -crop.top maps view point x to (x - left) * scale.
      // Example: intrinsic 2000 and crop 1000 wide give scale 2.
      int width = backgroundSticker.getWidth();
      Bitmap bitmap = Bitmap.createBitmap(width, backgroundSticker.getHeight(), Bitmap.Config.ARGB_8888);
      // White fills whatever no layer covers. The selection is not restored after the export.
      bitmap.eraseColor(Color.WHITE);
      Canvas canvas = new Canvas(bitmap);
      float scale = width/cropBounds.width();
      canvas.scale(scale, scale);
      canvas.translate(-cropBounds.left,-cropBounds.top);
      this.draw(canvas);
      return bitmap;
   }

   /**
    * Also overwrites initialMatrix and centerPoint, so a gesture in progress would rebuild from
    * this new matrix.
    */
   public void translateSticker(StickerDrawable sticker, float dx, float dy)
   {
      if (sticker == null) {
         return;
      }
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.initialMatrix.set(sticker.getMatrix());
      this.tempMatrix.set(this.initialMatrix);
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.tempMatrix.postTranslate(dx, dy);
      sticker.setTransformMatrix(this.tempMatrix);
      invalidate();
   }

   /**
    * The cast requires the current selection to be a ClipSticker.
    */
   public void setCurrentFrameImage(Drawable image) {
      setClipStickerDrawable((ClipSticker)handlingSticker, image);
   }

   /**
    * Requires the background's drawable to be a GradientDrawable; a recolored copy of it becomes
    * the grid fill, drawn with an identity matrix.
    */
   public void setGridBackgrouSolidColor(int color) {
      GradientDrawable gradientDrawable = (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
      gradientDrawable.setColor(color);
      gridSticker.setDrawable(gradientDrawable);
      gridSticker.getMatrix().reset();
      invalidate();
   }

   /**
    * Two layers: the background drawable below and the repeating tile above. fitBackground keeps
    * layer 1 when it rebuilds this.
    */
   public void setGridBitmapPattern(BitmapDrawable b) {
      b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      Drawable layers[] = new Drawable[2];
      layers[0] = backgroundSticker.getDrawable();
      layers[1] = b;
      LayerDrawable drawable = new LayerDrawable(layers);
      gridSticker.setDrawable(drawable);
      gridSticker.getMatrix().reset();
      invalidate();
   }

   /**
    * Cover-fits the image to cropBounds, the same way setBackgroundFit does.
    */
   public void setGridImage(BitmapDrawable image) {
      if (gridSticker == null) gridSticker = new CollageItem(image);
      else gridSticker.setDrawable(image);
      float s = Math.max(cropBounds.width()/gridSticker.getWidth(), cropBounds.height()/gridSticker.getHeight());
      gridSticker.getMatrix().reset();
      gridSticker.getMatrix().postScale(s, s, gridSticker.getWidth()/2, gridSticker.getHeight()/2);
      gridSticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-gridSticker.getWidth())/2, cropBounds.top + (cropBounds.height()-gridSticker.getHeight())/2);
      invalidate();
   }

   /**
    * The color is stored even while the grid is off; enableGridWithCorners reads it later.
    */
   public void setGridStrokeColor(int color) {
      gridStrokeColor = color;
      if (gridEnabled) gridPaint.setColor(color);
   }

   public void setGridStrokeType(int type)  {
      gridStrokeType = type;
      if (!gridEnabled) return;
      if (type == 0) {
         gridPaint.setPathEffect(null);
         return;
      }
      // With width = 10: type 1 gives touching dots 10 px wide, type 2 dashes 10 on and 5 off, type 3
      // the pattern 20, 5, 10, 5. The type is stored even while the grid is off.
      float width = getRealStrokeWidth();
      if (type == 1) {
         Path dot = new Path();
         dot.addCircle(0.0F, 0.0F, width / 2f, Path.Direction.CW);
         // A circle one stroke-width across, stamped every stroke-width along the path, so the
         // dots just touch.
         gridPaint.setPathEffect(new PathDashPathEffect(dot, width, 0.0F, PathDashPathEffect.Style.ROTATE));
      } else if (type == 2) {
         gridPaint.setPathEffect(new DashPathEffect(new float[] { width, width / 2f }, 0));
      } else if (type == 3) {
         gridPaint.setPathEffect(new DashPathEffect(new float[] { width * 2, width / 2f, width, width / 2f }, 0));
      }
   }

   /**
    * The type is applied again after a width change because the dash lengths are multiples of the
    * width. Setting 0 clears the effect, and drawStickerLayer skips the stroke anyway.
    */
   public void setGridStrokeWidth(float width) {
      gridStrokeWidth = width;
      if (gridEnabled) {
         if (gridStrokeWidth == 0)
            gridPaint.setPathEffect(null);
         else {
            gridPaint.setStrokeWidth(getRealStrokeWidth());
            setGridStrokeType(gridStrokeType);
         }
      }
   }

   /**
    * Replaces the contents of the list icons points to, which is one of the three shared sets, and
    * not a separate list.
    */
   public void setIcons(List<StickerIcon> newIcons) {
      icons.clear();
      icons.addAll(newIcons);
      invalidate();
   }

   /**
    * Targets the last clip in the list; an empty list throws.
    */
   public void setLastFrameImage(Drawable image) {
      setClipStickerDrawable(clipStickers.get(clipStickers.size()-1), image);
   }

   /**
    * The blur radius is percent times a tenth of the view width. Example: width 1000 and 0.2 give
    * 20 px. Zero turns the shadow off and leaves the paints as they are. SOLID blur keeps the
    * shape opaque and adds a soft halo around it.
    */
   public void setPaintMaskShadow(float percent) {
      paintMaskShadowPercent = percent;
      float shadowSize = paintMaskShadowPercent*getWidth()*0.1f;
      maskShadowEnabled = !(shadowSize == 0);
      if (!maskShadowEnabled) return;
      if (maskBlurPaint == null) maskBlurPaint = new Paint();
      maskBlurPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.SOLID));
      if (maskShadowPaint == null) {
         maskShadowPaint = new Paint();
         maskShadowPaint.setColor(Color.BLACK);
      }
   }

   /**
    * Despite the name, this toggles the drag constraint used by handleDragOrScale.
    */
   public StickerView setShowDrawMargin(boolean show)
   {
      constrainOnMove = show;
      this.postInvalidate();
      return this;
   }


   public void setPhotoGridDistance(float d) {
      photoGridDistance = d;
      updateClipScale();
   }

   public void setPhotoGridRadius(float r) {
      photoGridCornerRadius = r;
      updateClipCorners();
   }

   /**
    * The shadow is turned off only when the first mask is set; later masks keep the current
    * shadow. A null mask turns masking off in drawStickerLayer.
    */
   public void setPipMask(Bitmap pipMask) {
      if (this.pipMask == null) setPaintMaskShadow(0);
      this.pipMask = pipMask;
      maskXferPaint = new Paint();
      maskXferPaint.setAntiAlias(true);
   }

   /**
    * The text setters below do nothing unless the selection is a TextSticker.
    */
   public void setTextAlign(Layout.Alignment alignment) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setAlignment(alignment);
         invalidate();
      }
   }

   public void setTextShadowColor(int color) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setShadowColor(color);
         invalidate();
      }
   }

   public void setTextShadowRadius(float radius) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setShadowRadius(radius);
         invalidate();
      }
   }

   public void setTextSpacing(float spacing) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setLineSpacingExtra(spacing);
         invalidate();
      }
   }

   public void setTextStrokeColor(int color) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setStrokeColor(color);
         invalidate();
      }
   }

   public void setTextStrokeWidth(float width) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setStrokeWidth(width);
         invalidate();
      }
   }

   public void setTextStyle(int style) {
      if ((this.handlingSticker instanceof TextSticker)) {
         ((TextSticker)this.handlingSticker).setStyle(style);
         invalidate();
      }

   }

   public interface OnStickerOperationListener
   {
      /**
       * Called by onUpTouch when a one-finger gesture ends without counting as a tap.
       */
      void onStickerDragFinished(StickerDrawable sticker);

      /**
       * Called when findStickerAt selects a lower-layer clip on a real down, and by
       * notifyCurrentSticker.
       */
      void onStickerRelease(StickerDrawable sticker);

      void onStickerSelected(StickerDrawable sticker);

      /**
       * Called when the second finger lifts while in pinch mode.
       */
      void onStickerZoomFinished(StickerDrawable sticker);

      void onStickerDeselected();

      void onStickerAdded(StickerDrawable sticker);

      void onStickerFlipped(StickerDrawable sticker);
      
      /**
       * Called for two taps closer than minClickDelayTime, and by notifyTextSticker.
       */
      void onStickerDoubleTapped(StickerDrawable sticker);
      
      void onStickerDeleted(StickerDrawable sticker);
   }

   /**
    * Does not invalidate, so the frame stays on screen until the next redraw.
    */
   public void clearSelection() {
      handlingSticker = null;
      if (onStickerOperationListener != null) onStickerOperationListener.onStickerDeselected();
   }

   public void clearFlipClipMode() {
      flipClipMode = false;
   }
   
   /**
    * Paint order: clip to the background, grid fill, top-layer clips with the mask, the background
    * only when the grid is off, the other clips, the effect overlay, then free stickers and the
    * frame, which clipPath also bounds.
    */
   protected void drawBorders(Canvas canvas)
   {
      if (cropBounds != null)
         canvas.clipRect(cropBounds);
      if (gridSticker != null) gridSticker.draw(canvas);

      drawStickerLayer(canvas, true);
      if ((backgroundSticker != null) && (!gridEnabled)) backgroundSticker.draw(canvas);
      drawStickerLayer(canvas, false);
      if (this.effectSticker != null) this.effectSticker.draw(canvas);
      
      if (clipPath != null)
         canvas.clipPath(clipPath);

      for (int i = 0, total = stickers.size(); i < total; i++) {
         StickerDrawable sticker = stickers.get(i);
         if (sticker != null) sticker.draw(canvas);
      }

      if ((handlingSticker != null) && (!locked) && (drawFrame || drawIconFrame)) {
         // Clips in grid mode get the focus outline from drawStickerLayer instead of this frame,
         // and lower-layer clips get no frame at all.
         if (!(gridEnabled && (handlingSticker instanceof ClipSticker))) {
            boolean clipTopLayer = !(handlingSticker instanceof ClipSticker) || ((ClipSticker)handlingSticker).topLayer;
            if (clipTopLayer) {
               getStickerPoints(this.handlingSticker, this.cornerPoints);
               float x1 = this.cornerPoints[0];
               float y1 = this.cornerPoints[1];
               float x2 = this.cornerPoints[2];
               float y2 = this.cornerPoints[3];
               float x3 = this.cornerPoints[4];
               float y3 = this.cornerPoints[5];
               float x4 = this.cornerPoints[6];
               float y4 = this.cornerPoints[7];

               if (drawFrame) {
                  // The lines join 1-2, 1-3, 2-4 and 4-3, so corners 1 and 4 are opposite each
                  // other, as are 2 and 3.
                  canvas.drawLine(x1, y1, x2, y2, this.iconPaint);
                  canvas.drawLine(x1, y1, x3, y3, this.iconPaint);
                  canvas.drawLine(x2, y2, x4, y4, this.iconPaint);
                  canvas.drawLine(x4, y4, x3, y3, this.iconPaint);
               }

               if (drawIconFrame) {
                  // The angle of the edge from corner 3 to corner 4, so the icons turn with the
                  // sticker; an unrotated sticker gives 0.
                  float iconAngle = getAngle(x4, y4, x3, y3);
                  for (StickerIcon icon : icons) {
                     switch (icon.getCornerIndex()) {
                        case 0:
                           placeIcon(icon, x1, y1, iconAngle);
                           break;
                        case 1:
                           placeIcon(icon, x2, y2, iconAngle);
                           break;
                        case 2:
                           placeIcon(icon, x3, y3, iconAngle);
                           break;
                        case 3:
                           placeIcon(icon, x4, y4, iconAngle);
                           break;
                     }
                     icon.draw(canvas, this.iconPaint);
                  }
               }
            }
         }
      }
   }
            
   /**
    * Moves the selection to the end of the list, where it draws last and is hit-tested first.
    */
   public void bringCurrentToFront() {
      if (handlingSticker != null) {
         stickers.remove(handlingSticker);
         stickers.add(handlingSticker);
      }
   }

   /**
    * Scales to two thirds of a contain-fit to the view, and halves that for anything but text.
    * Example: view 1080x1920 and sticker 540x540 give min(2, 3.56) = 2, so 1.33 for text and 0.67
    * (360 px) otherwise. It then places the sticker by the gravity bits.
    */
   protected void addStickerNow(StickerDrawable sticker, int position) {
      float width = getWidth();
      float height = getHeight();
      float scaleX = width / sticker.getWidth();
      float scaleY = height / sticker.getHeight();
      float scale = Math.min(scaleX, scaleY);
      scale = scale * 2f / 3f;
      boolean text = sticker instanceof TextSticker;
      if (!text) scale /= 2;
      sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
      placeInGravity(sticker, position);

      // Only text and StickerItem stickers are selected on add; any other kind is added
      // unselected.
      if (!text && !(sticker instanceof StickerItem)) {
         System.out.println("handlingSticker = null 2");
         
         handlingSticker = null;
      } else {
         handlingSticker = sticker;
         if (text) icons = textIcons; else icons = deleteIcons;
      }

      stickers.add(sticker);

      if (onStickerOperationListener != null) onStickerOperationListener.onStickerAdded(sticker);

      invalidate();
   }

   /**
    * The grid falls back to the background's own drawable and is cover-fitted. The first free
    * sticker is contain-fitted into viewRect.
    */
   public void setBackgroundInRect(RectF viewRect) {
      if (gridSticker == null) gridSticker = new CollageItem(backgroundSticker.getDrawable());
      float s = Math.max(cropBounds.width()/gridSticker.getWidth(), cropBounds.height()/gridSticker.getHeight());
      gridSticker.getMatrix().reset();
      gridSticker.getMatrix().postScale(s, s, gridSticker.getWidth()/2, gridSticker.getHeight()/2);
      gridSticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-gridSticker.getWidth())/2, cropBounds.top + (cropBounds.height()-gridSticker.getHeight())/2);
      if (stickers.size() > 0) {
         StickerDrawable sticker = stickers.get(0);
         float scale = Math.min(viewRect.width()/sticker.getWidth(), viewRect.height()/sticker.getHeight());
         sticker.getMatrix().reset();
         sticker.getMatrix().postScale(scale, scale, sticker.getWidth()/2, sticker.getHeight()/2);
         sticker.getMatrix().postTranslate(viewRect.left + (viewRect.width()-sticker.getWidth())/2, viewRect.top + (viewRect.height()-sticker.getHeight())/2);
      }
   }
   
   /**
    * Like setBackgroundInRect, but the first free sticker is fitted at 80% of cropBounds.
    */
   public void setDefaultBackground() {
      if (gridSticker == null) gridSticker = new CollageItem(backgroundSticker.getDrawable());
      float s = Math.max(cropBounds.width()/gridSticker.getWidth(), cropBounds.height()/gridSticker.getHeight());
      gridSticker.getMatrix().reset();
      gridSticker.getMatrix().postScale(s, s, gridSticker.getWidth()/2, gridSticker.getHeight()/2);
      gridSticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-gridSticker.getWidth())/2, cropBounds.top + (cropBounds.height()-gridSticker.getHeight())/2);
      if (stickers.size() > 0) {
         StickerDrawable sticker = stickers.get(0);
         float scale = Math.min(cropBounds.width()/sticker.getWidth(), cropBounds.height()/sticker.getHeight())*0.8f;
         sticker.getMatrix().reset();
         sticker.getMatrix().postScale(scale, scale, sticker.getWidth()/2, sticker.getHeight()/2);
         sticker.getMatrix().postTranslate(cropBounds.left + (cropBounds.width()-sticker.getWidth())/2, cropBounds.top + (cropBounds.height()-sticker.getHeight())/2);
      }
   }

   /**
    * setScale replaces the whole matrix, dropping any rotation or offset, before the sticker is
    * centered.
    */
   public void centerTextSticker(TextSticker sticker) {
      float width = getWidth();
      float height = getHeight();
      float scaleX = width / sticker.getWidth();
      float scaleY = height / sticker.getHeight();
      float scale = Math.min(scaleX, scaleY) * 4f / 5f;
      sticker.getMatrix().setScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
      placeInGravity(sticker, 1);
   }

   /**
    * Reorders only a sticker that is already in the list.
    */
   public void bringToFront(StickerDrawable sticker) {
      if (sticker != null && stickers.remove(sticker)) {
         stickers.add(sticker);
      }
   }
   
   /**
    * A free sticker is removed and reported. A clip is not in stickers, so with the grid on it is
    * removed from the clip list with no callback; with the grid off it gets the placeholder back
    * and a reset fit, and is reported. Anything else, null included, returns false.
    */
   public boolean removeSticker(StickerDrawable sticker) {
      if (stickers.contains(sticker)) {
         stickers.remove(sticker);
         
         if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
         }
         
         if (handlingSticker == sticker) {
            handlingSticker = null;
         }
         invalidate();
         return true;
      } else if (sticker instanceof ClipSticker) {
         if (gridEnabled) {
            clipStickers.remove(sticker);
            currentClipSticker = null;
            handlingSticker = null;
         } else {
            ClipSticker clip = (ClipSticker) sticker;
            clip.setPlaceholder(loadAssetDrawable("Toolbar/ic_add.png"));
            fitClipSticker(clip, true);
            System.gc();
            if (onStickerOperationListener != null) {
               onStickerOperationListener.onStickerDeleted(sticker);
            }
            if (handlingSticker == sticker) {
               handlingSticker = null;
            }
         }
            
         invalidate();
         return true;
      }
      
      Log.d("StickerView", "remove: the sticker is not in this StickerView");
      return false;
   }
   
   public boolean removeCurrentSticker() {
      return removeSticker(handlingSticker);
   }

   public void rotateCurrentSticker(float degrees)
   {
      rotateSticker(handlingSticker, degrees);
   }
   
   public void rotateCurrentStickerTo(MotionEvent event) {
      rotateStickerByTouch(handlingSticker, event);
   }
   
   /**
    * Rotates about the mapped center and overwrites initialMatrix and centerPoint.
    */
   public void rotateSticker(StickerDrawable sticker, float degrees)
   {
      if (sticker == null) {
         return;
      }
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.initialMatrix.set(sticker.getMatrix());
      this.tempMatrix.set(this.initialMatrix);
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.tempMatrix.postRotate(degrees, this.centerPoint.x, this.centerPoint.y);
      sticker.setTransformMatrix(this.tempMatrix);
      invalidate();
   }

   /**
    * Depends on centerPoint, initialMatrix and initialAngle from onDownTouch, and rotates by the
    * change in the finger's angle around the center. Example: 90 at down and 135 now rotate by 45
    * degrees. The new matrix is set on the current selection.
    */
   public void rotateStickerByTouch(StickerDrawable sticker, MotionEvent event)
   {
      if (sticker != null) {
         float angle = getAngle(this.centerPoint.x, this.centerPoint.y, event.getX(), event.getY());
         this.tempMatrix.set(this.initialMatrix);
         this.tempMatrix.postRotate(angle - this.initialAngle, this.centerPoint.x, this.centerPoint.y);
         
         Log.i("StickerView", "Old Rotate:" + this.initialAngle + ", New Rotate:" + angle);
         
         this.handlingSticker.setTransformMatrix(this.tempMatrix);
      }
   }
   
   /**
    * Any IOException from writing propagates to the caller; the file is handed to the media scan
    * after it is written.
    */
   public void saveImage(Context context, File f, String name) throws IOException {
      ImageSaver.writeBitmap(f, createBitmap());
      ImageSaver.scanFile(getContext(), f);
   }

   public void scaleCurrentStickerTo(MotionEvent event) {
      scaleByTouch(handlingSticker, event);
   }

   public void scaleSticker(StickerDrawable sticker, float scale)
   {
      if (sticker == null) {
         return;
      }
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.initialMatrix.set(sticker.getMatrix());
      this.tempMatrix.set(this.initialMatrix);
      sticker.getMappedCenter(this.centerPoint, this.centerValues, this.tempPoint);
      this.tempMatrix.postScale(scale, scale, this.centerPoint.x, this.centerPoint.y);
      sticker.setTransformMatrix(this.tempMatrix);
      invalidate();
   }
   
   /**
    * The ratio is the finger's distance from the center now over its distance at down. Example:
    * 100 px growing to 150 px gives 1.5.
    */
   public void scaleByTouch(StickerDrawable sticker, MotionEvent event) {
      if (sticker != null) {
         float touchDistance = distance(centerPoint.x, centerPoint.y, event.getX(), event.getY());
         tempMatrix.set(initialMatrix);
         tempMatrix.postScale(touchDistance / initialDistance, touchDistance / initialDistance, centerPoint.x, centerPoint.y);
         handlingSticker.setTransformMatrix(tempMatrix);
      }
   }

   public void flipCurrentSticker(int direction)
   {
      flipSticker(handlingSticker, direction);
   }

   /**
    * Bit 1 flips horizontally, bit 2 vertically, 3 does both. preScale mirrors before the current
    * transform, in the sticker's own coordinates, about the point getCenter writes.
    */
   public void flipSticker(StickerDrawable sticker, int direction)
   {
      if (sticker != null) {
         sticker.getCenter(centerPoint);
         if ((direction & 0x1) > 0) {
            sticker.getMatrix().preScale(-1.0F, 1.0F, centerPoint.x, centerPoint.y);
            sticker.setHorizontallyFlipped(!sticker.isHorizontallyFlipped());
         }
         if ((direction & 0x2) > 0) {
            sticker.getMatrix().preScale(1.0F, -1.0F, centerPoint.x, centerPoint.y);
            sticker.setVerticallyFlipped(!sticker.isVerticallyFlipped());
         }
         if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
         }
         invalidate();
      }
   }
   
   /**
    * Children draw first, so every sticker layer and the frame appear over the child views.
    */
   @Override
   protected void dispatchDraw(Canvas canvas)
   {
      super.dispatchDraw(canvas);
      drawBorders(canvas);
   }
   
   /**
    * Requires a listener to have been set; there is no null check here.
    */
   public void notifyCurrentSticker() {
      onStickerOperationListener.onStickerRelease(handlingSticker);
   }
   
   public void notifyTextSticker() {
      if (handlingSticker instanceof TextSticker) {
         if (onStickerOperationListener != null) onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
      }
   }

   /**
    * Each photo sticker gets a new random placement, and the selection is cleared.
    */
   public void placeAllPhotoStickersRandomly() {
      int count = countPhotoStickers();
      int i = 0;
      for (StickerDrawable sticker : stickers) {
         if (sticker instanceof StickerItem) {
            placeStickerRandomly(sticker, i, count);
            i++;
         }
      }
      handlingSticker = null;
   }

   public void placeAllPhotoStickersRight() {
      int count = countPhotoStickers();
      int i = 0;
      for (StickerDrawable sticker : stickers) {
         if (sticker instanceof StickerItem) {
            placeStickerRotatedRandomly(sticker, i, count);
            i++;
         }
      }
      handlingSticker = null;
   }

   /**
    * An icon is hit when the down point is within twice its radius of the icon's center. Example:
    * radius 30 accepts up to 60 px. The first match in list order wins, and a lower-layer clip
    * selection has no icons to hit.
    */
   protected StickerIcon findTouchedIcon()
   {
      if ((handlingSticker != null) && (!(handlingSticker instanceof ClipSticker) || (((ClipSticker)handlingSticker).topLayer)))
         for (StickerIcon icon : icons) {
            float dx = icon.getX() - downX;
            float dy = icon.getY() - downY;
            float distanceSquared = dx * dx + dy * dy;
            if (distanceSquared <= Math.pow(icon.getRadius() + icon.getRadius(), 2.0D))
               return icon;
         }

      return null;
   }

   /**
    * Checks free stickers topmost first (skipped in swap mode), then clips from last to first. A
    * lower-layer clip needs only containsTouch; a top-layer one must also pass isPointInSticker.
    * selectClip makes a hit lower clip current and reports it. In swap mode a miss returns the
    * current selection, so it stays selected.
    */
   protected StickerDrawable findStickerAt(boolean selectClip)
   {
      if (!flipClipMode) {
         for (int i = stickers.size() - 1; i >= 0; i--) {
            if (isPointInSticker(stickers.get(i), downX, downY)) {
               return stickers.get(i);
            }
         }
      }
      for (int i = clipStickers.size() - 1; i >= 0; i--) {
         ClipSticker clip = clipStickers.get(i);
         if (clip.containsTouch(downX, downY)) {
            if (flipClipMode) {
               // swap the drawables of the touched clip and the current one
               if (!clip.equals(handlingSticker)) {
                  clip.releaseDrawable();
                  ((CollageItem)handlingSticker).releaseDrawable();
                  Drawable d = clip.getDrawable();
                  clip.setDrawable(handlingSticker.getDrawable());
                  handlingSticker.setDrawable(d);
                  fitClipSticker(clip, false);
                  fitClipSticker((ClipSticker)handlingSticker, false);
                  initialMatrix.set(handlingSticker.getMatrix());
                  flipClipMode = false;
                  invalidate();
                  return null;
               }
            } else if (!clip.topLayer) {
               if (selectClip) {
                  currentClipSticker = clip;
                  if (onStickerOperationListener != null) onStickerOperationListener.onStickerRelease(clip);
                  System.out.println("cip index:" + i);
               }
               return clip;
            } else if (isPointInSticker(clip, downX, downY)) {
               return clip;
            }
         }
      }

      if (flipClipMode) return handlingSticker;
      return null;
   }

   /**
    * Contain fit (the smaller ratio) or cover fit (the larger). Example: shape 300x200 and
    * drawable 600x600 give 0.33, a 200x200 image, or 0.5, a 300x300 one. A reset picks cover fit
    * when the grid is on and stores the choice in useMaxFit; otherwise the stored choice is kept.
    * A clip with topLayer false ignores this and uses iconScale around its center point.
    */
   public void fitClipSticker(ClipSticker sticker, boolean stickerReset)
   {
      RectF bounds = sticker.getShapeBounds();

      float bounds_w = bounds.width();
      float bounds_h = bounds.height();
      float sticker_w = sticker.getWidth();
      float sticker_h = sticker.getHeight();
      float scale_w = bounds_w/sticker_w;
      float scale_h = bounds_h/sticker_h;

      float scale;
      if (stickerReset) {
         scale = gridEnabled ? Math.max(scale_w, scale_h) : Math.min(scale_w, scale_h);
         sticker.useMaxFit = gridEnabled;
      } else {
         scale = sticker.useMaxFit ? Math.max(scale_w, scale_h) : Math.min(scale_w, scale_h);
      }
      if (!sticker.topLayer) scale = iconScale; 
      sticker.getMatrix().reset();
      // After scaling about the intrinsic center, the shift lands that center on the shape's
      // center.
      sticker.getMatrix().postScale(scale, scale, sticker.getWidth()/2, sticker.getHeight()/2);
      float dx = 0;
      float dy = 0;
      if (!sticker.topLayer) {
         PointF c = sticker.getCenterPoint();
         dx = c.x-sticker.getWidth()/2;
         dy = c.y-sticker.getHeight()/2;
      } else {
         dx = bounds.left + (bounds_w-sticker.getWidth())/2;
         dy = bounds.top + (bounds_h-sticker.getHeight())/2;
      }
      sticker.getMatrix().postTranslate(dx, dy);
   }

   protected boolean onDownTouch(MotionEvent event) {
      touchMode = 1;
      downX = event.getX();
      downY = event.getY();
      // The baseline is taken from the selection before the new hit test, which is the sticker an
      // icon gesture acts on.
      centerPoint = getTouchCenter();
      initialDistance = distance(centerPoint.x, centerPoint.y, downX, downY);
      initialAngle = getAngle(centerPoint.x, centerPoint.y, downX, downY);
      touchedIcon = findTouchedIcon();
      // An icon hit keeps the selection and hands the gesture to the icon; otherwise the down is
      // hit-tested again and may replace or clear the selection.
      if (touchedIcon != null) {
         touchMode = 3;
         touchedIcon.onDown(this, event);
      } else {
         handlingSticker = findStickerAt(true);
         // The background is dimmed while a clip is handled, and ACTION_UP or POINTER_UP restores
         // it.
         if (handlingSticker instanceof ClipSticker && backgroundSticker != null) {
            backgroundSticker.setAlpha(100);
         }
         if (handlingSticker instanceof TextSticker) {
            icons = textIcons;
         } else {
            if (handlingSticker instanceof ClipSticker) icons = photoIcons;
            else icons = deleteIcons;
         }
      }

      if (handlingSticker != null) {
         initialMatrix.set(handlingSticker.getMatrix());
         // Only free stickers move to the top; clips keep their own list.
         if (bringToFrontOnTouch && stickers.remove(handlingSticker)) {
            stickers.add(handlingSticker);
         }
      }

      if ((touchedIcon == null) && (handlingSticker == null)) return false;

      invalidate();
      return true;
   }
   
   protected void onUpTouch(MotionEvent event) {
      long upTime = SystemClock.uptimeMillis();
      if ((touchMode == 3) && (touchedIcon != null) && handlingSticker != null) {
         touchedIcon.onUp(this, event);
      }
      // Still in drag mode with movement under the slop on both axes counts as a tap. Mode 4 then
      // skips the drag-finished callback below. Example: ups at 1000 ms and 1150 ms are 150 ms
      // apart, under 200, so the second is a double tap.
      if (touchMode == 1 && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && handlingSticker != null) {
         System.out.println("Touch Drag 2");
         touchMode = 4;
         if (onStickerOperationListener != null) onStickerOperationListener.onStickerSelected(handlingSticker);
         if (upTime - lastUpTime < minClickDelayTime) 
            if (onStickerOperationListener != null) onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
      }
      if ((touchMode == 1) && (handlingSticker != null) && (onStickerOperationListener != null)) {
         onStickerOperationListener.onStickerDragFinished(handlingSticker);
      }
      touchMode = 0;
      // Recorded on every up, drags included, so a drag followed quickly by a tap also counts as a
      // double tap.
      lastUpTime = upTime;
   }



   public StickerView(Context context, AttributeSet attributeSet, int defStyleAttr)
   {
      super(context, attributeSet, defStyleAttr);
      TypedArray typedArray = null;
      // Fields are set up before the attributes are read, because initIcons, called inside the
      // try, fills these lists.
      this.deleteIcons = new ArrayList<>(4);
      this.textIcons = new ArrayList<>(4);
      this.photoIcons = new ArrayList<>(4);
      this.iconPaint = new Paint();
      this.viewBounds = new RectF();
      this.unusedMatrix = new Matrix();
      this.initialMatrix = new Matrix();
      this.tempMatrix = new Matrix();
      this.cornerPoints = new float[8];
      this.mappedCorners = new float[8];
      this.centerValues = new float[2];
      this.tempCenter = new PointF();
      this.tempPoint = new float[2];
      this.centerPoint = new PointF();
      this.rectShapeUsed = false;
      this.initialDistance = 0.0F;
      this.initialAngle = 0.0F;
      this.iconScale = 1.0F;
      this.touchMode = 0;
      this.lastUpTime = 0L;
      this.minClickDelayTime = 200;
      this.photoGridCornerRadius = 0;
      this.photoGridDistance = 0;
      this.gridEnabled = false;
      this.gridStrokeWidth = 0.0F;
      this.gridStrokeColor = Color.LTGRAY;
      this.gridStrokeType = 0;
      this.flipClipMode = false;
      this.maskShadowEnabled = false;
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

      try
      {
         typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StickerView);
         this.drawIconFrame = typedArray.getBoolean(R.styleable.StickerView_showIcons, false);
         this.drawFrame = typedArray.getBoolean(R.styleable.StickerView_showBorder, false);
         this.bringToFrontOnTouch = typedArray.getBoolean(R.styleable.StickerView_bringToFrontOnTouch, false);
         this.iconPaint.setAntiAlias(true);
         this.iconPaint.setColor(typedArray.getColor(R.styleable.StickerView_borderColor, Color.BLACK));
         this.iconPaint.setAlpha(typedArray.getInteger(R.styleable.StickerView_borderAlpha, 128));
         // Example: widthPixels 1080 and density 3 give 1080 / 960 * 3 = 3.375.
         this.iconScale = getResources().getDisplayMetrics().widthPixels / 960.0F * getResources().getDisplayMetrics().density;
         Log.i("StickerView", "Sticker Scale:" + this.iconScale);
         initIcons();
      } finally {
         if (typedArray != null) {
            typedArray.recycle();
         }
      }
      
      // BlurMaskFilter, used for the mask shadow, is not drawn by hardware-accelerated canvases on
      // older Android versions, so the view renders in software.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
   }
}
