package com.cyrira.components;

import android.view.View;

/**
 * drawableId holds the drawable resource id bound to the button, which onFrameSelected expects.
 */
class FrameClickListener implements View.OnClickListener {
    final FrameItemBinder binder;
    final int drawableId;

    FrameClickListener(FrameItemBinder binder, int drawableId) {
        this.binder = binder;
        this.drawableId = drawableId;
    }

    @Override
    public void onClick(View view) {
        binder.frameView.onFrameSelected(drawableId, true, binder.frames);
    }

}
