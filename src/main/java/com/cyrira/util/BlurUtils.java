/*
 * Blurs bitmaps with GPUImage or RenderScript and composes a cascading picture from the blur.
 * getCascadingBitmap sizes a white canvas from the aspect ratio and gets a downscaled, blurred
 * copy through getBlurImage. It crops that copy to the canvas aspect and draws it count times into
 * shrinking rectangles, clipping every step after the first to an oval, star, heart or rectangle
 * path. A single blurRadius value drives both the downscale in getBlurImage and the RenderScript
 * radius.
 */
package com.cyrira.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

import app.drawing.CurvedPathEffect;
import app.drawing.HeartPathBuilder;
import app.drawing.ShapePathBuilder;

public class BlurUtils {

    public BlurUtils() {
    }

    public static Bitmap blurGPUImage(Context context, Bitmap bitmap, float radius) {
        // Maps the input linearly to the GPUImage blur size; for example, 0 gives 1 and 0.5 gives
        // 4.5.
        radius=radius*7+1;
        System.out.println("Blur radius:" + radius);
        GPUImage imageFilter = new GPUImage(context);
        GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
        filter.setBlurSize(radius);

        imageFilter.setFilter(filter);
        imageFilter.setImage(bitmap);

        return imageFilter.getBitmapWithFilterApplied();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, float percent) {
        // Maps percent 0..1 to radius 5..24.5 (0.4 gives 12.8); ScriptIntrinsicBlur accepts radii
        // up to 25, so a percent above about 1.03 is out of range.
        float radius=19.5f*percent+5;
        System.out.println("percent:"+percent+", radius:"+radius);
        // The blur is copied into a new ARGB_8888 bitmap, so the source bitmap is not written.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurEffect = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        blurEffect.setRadius(radius);
        blurEffect.setInput(tmpIn);
        blurEffect.forEach(tmpOut);
        tmpOut.copyTo(output);
        rs.destroy();
        return output;
    }

    /**
     * Uses the same radius mapping as blurRenderScript but copies the blur back into the given
     * bitmap and returns that bitmap; the allocations, script and context are destroyed
     * afterwards.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Bitmap blurRenderScriptOnSource(Context context, Bitmap bitmap, float percent) {
        float radius=19.5f*percent+5;
        System.out.println("percent:"+percent+", radius:"+radius);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs,bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blurEffect = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurEffect.setRadius(radius);
        blurEffect.setInput(input);
        blurEffect.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        blurEffect.destroy();
        rs.destroy();
        return bitmap;
    }

    public static Bitmap getBlurImage(Context context, Bitmap originalBitmap, float blurRadius) {
        // The image shrinks more as the blur grows: 0 keeps full size, 0.5 gives 0.6 and 1 gives
        // 0.2; a value of 1.25 or more gives a scale of 0 or below, which yields no valid size.
        float newScale=1-(1-0.2f)*blurRadius;
        Bitmap newBitmap =getDownScaleBitmap(originalBitmap,newScale);
        return blurRenderScriptOnSource(context,newBitmap,blurRadius);
    }

    public static Bitmap getCascadingBitmap(final Context context, final Bitmap originalBitmap, float blurRadius, int ratioW, int ratioH, int count, float spacing) {
        // Shape 1 matches no case in the switch and is exempt from clipping, so this overload
        // draws plain unclipped rectangles.
        return getCascadingBitmap(context,originalBitmap,blurRadius,ratioW,ratioH,count,spacing,1);
    }

    /**
     * Sizes are truncated to int; for example, 801 at scale 0.6 gives 480.
     */
    private static Bitmap getDownScaleBitmap(Bitmap originalBitmap,float newScale){
        return Bitmap.createScaledBitmap(originalBitmap,(int)(originalBitmap.getWidth()*newScale),(int)(originalBitmap.getHeight()*newScale),true);
    }

    /**
     * Draws the blurred image repeatedly into shrinking rectangles, each one after the first
     * clipped to the shape given by shapeType.
     */
    public static Bitmap getCascadingBitmap(final Context context, final Bitmap originalBitmap, float blurRadius, int ratioW, int ratioH, int count, float spacing,int shapeType) {
        int newWidth=0;
        int newHeight=0;
        // A ratio part of 0 keeps the source size, and equal parts give a square with the longer
        // source side, so 800x600 becomes 800x800.
        if(ratioW==0 ||ratioH==0){
            //Original
            newWidth=originalBitmap.getWidth();
            newHeight=originalBitmap.getHeight();
        }else if(ratioW==ratioH){
            newWidth=Math.max(originalBitmap.getWidth(),originalBitmap.getHeight());
            newHeight=newWidth;
        }else {
            // Other ratios multiply the shorter source side by the larger ratio part and cap it at
            // MAXIMUM_IMAGE_SIZE, so 800x600 at 3:4 gives 1920 high and 1440 wide, and at 16:9
            // gives 1920 wide and 1080 high.
            int originalDimension=Math.min(originalBitmap.getWidth(),originalBitmap.getHeight());
            int blurDimension=originalDimension;
            if(ratioW<ratioH){
                newHeight=Math.min(blurDimension*ratioH,Constants.MAXIMUM_IMAGE_SIZE);
                //newHeight:newWidth -> ratioH:ratioW

                newWidth=newHeight*ratioW/ratioH;
            }else {
                newWidth=Math.min(blurDimension*ratioW,Constants.MAXIMUM_IMAGE_SIZE);
                newHeight=newWidth*ratioH/ratioW;
            }
        }
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // White shows only where nothing is drawn; with count 0 the result is a plain white
        // bitmap.
        newBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap blurImage = getBlurImage(context, originalBitmap, blurRadius);
        int deltaW = blurImage.getWidth();
        int deltaH = blurImage.getHeight();
        // Picks the largest centred crop of the blurred copy that has the canvas aspect; a 480x360
        // copy for a 1440x1920 canvas keeps the full height of 360, takes width 1440*360/1920 =
        // 270 and starts at x 105.
        if (newWidth * 1.0f / blurImage.getWidth() > newHeight * 1.0f / blurImage.getHeight()) {
            deltaW = blurImage.getWidth();
            deltaH = newHeight * deltaW / newWidth;
        } else {
            deltaH = blurImage.getHeight();
            deltaW = newWidth * deltaH / newHeight;
        }
        System.out.println("Cascading:" + (blurImage.getWidth() - deltaW) / 2 + "," + (blurImage.getHeight() - deltaH) / 2);
        Bitmap newOriginalBitmap = Bitmap.createBitmap(blurImage, (blurImage.getWidth() - deltaW) / 2, (blurImage.getHeight() - deltaH) / 2, deltaW, deltaH);
        RectF bitmapRectF = new RectF(0, 0, newOriginalBitmap.getWidth(), newOriginalBitmap.getHeight());
        Path path = new Path();
        ShapePathBuilder shapePathBuilder = new ShapePathBuilder();
        Rect dst = new Rect();
        Rect src = new Rect();

        for (int i = 0; i < count; i++) {
            // Step i insets each side by i * spacing / 2 of the canvas. With spacing 0.1, step 2
            // spans 10% to 90%. count * spacing / 2 must stay below 0.5, or the rectangle collapses
            // or inverts.
            RectF destRectF = new RectF((int) (i * spacing / 2f * newWidth), (int) (i * spacing / 2f * newHeight), (int) ((1 - i * spacing / 2f) * newWidth), (int) ((1 - i * spacing / 2f) * newHeight));
            path.reset();

            // A shapeType with no case leaves path empty after the reset; for any value other than
            // 1, the clip below then hides every step after the first.
            switch (shapeType){
                case 100:
                    //Oval
                    RectF oval = destRectF;
                    // A near-square rectangle, whose long side is under 1.15 times its short side,
                    // is flattened to 0.85 of its longer side about the same centre, so 1000x1000
                    // becomes 1000x850.
                    float ovalRatio=Math.max(oval.width(),oval.height())/Math.min(oval.width(),oval.height());
                    if(ovalRatio<1.15f) {
                        if (oval.width() >= oval.height()) {
                            oval = new RectF(oval.left, (oval.centerY() - oval.width() * 0.85f / 2), oval.right, (oval.centerY() + oval.width() * 0.85f / 2));
                        } else {
                            oval = new RectF((oval.centerX() - oval.height() * 0.85f / 2), oval.top, (oval.centerX() + oval.height() * 0.85f / 2), oval.bottom);
                        }
                    }
                    path.addOval(oval,Path.Direction.CW);
                    break;
                case 99:
                    //Star
                    shapePathBuilder.setPathEffect(new CurvedPathEffect(0.6f,false));
                    // path is replaced by the builder's result for 5 sides, using the curved
                    // effect just set on the shared builder.
                    path = shapePathBuilder.addRegularPolygon(destRectF, 5);
                    break;
                case 2:
                    path = new HeartPathBuilder().buildHeart(destRectF);
                    break;
                case 0:
                    //Rect
                    path = shapePathBuilder.addRegularPolygon(destRectF, 0);
                    break;
            }
            // save and restore keep each step's clip from carrying into the next step.
            canvas.save();

            // Step 0 is never clipped, so it fills the whole canvas with the cropped blur as the
            // background behind the shaped steps.
            if (i != 0) {
                if(shapeType != 1)
                    canvas.clipPath(path);
            }

            bitmapRectF.round(src);
            destRectF.round(dst);

            // The whole cropped image is scaled into each smaller rectangle, so every step shows
            // the full picture at a smaller size.
            canvas.drawBitmap(newOriginalBitmap, src, dst, null);
            canvas.restore();
        }
        return newBitmap;
    }
}
