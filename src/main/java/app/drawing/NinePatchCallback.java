package app.drawing;

import android.graphics.drawable.NinePatchDrawable;

/**
 * Carries a start notice and the delivery of a NinePatchDrawable.
 */
public interface NinePatchCallback {

    void onStart();
    void onNinePatch(NinePatchDrawable ninePatchDrawable);
}
