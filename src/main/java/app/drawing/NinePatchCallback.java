package app.drawing;

import android.graphics.drawable.NinePatchDrawable;

/**
 * Carries the choice of no frame and the delivery of a NinePatchDrawable.
 */
public interface NinePatchCallback {

    void onNoFrame();
    void onNinePatch(NinePatchDrawable ninePatchDrawable);
}
