package com.cyrira.components;

import android.view.View;

/**
 * pos holds the drawable resource id bound to the button, which onFrameSelected expects.
 */
class FrameClickListener implements View.OnClickListener {
    final FrameItemBinder binder;
    final int pos;

    FrameClickListener(FrameItemBinder frameItemBinder, int i) {
        binder = frameItemBinder;
        pos = i;
    }

    @Override
    public void onClick(View view) {
        binder.frameView.onFrameSelected(this.pos, true, binder.frames);
    }

}
