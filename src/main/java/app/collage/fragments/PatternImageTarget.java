package app.collage.fragments;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Random;

import app.drawing.DrawingListener;

/**
 * Receives the loaded pattern bitmap and passes it to onPattern. About one time in 90 it also asks
 * the activity for an ad.
 */
class PatternImageTarget extends SimpleTarget<Bitmap> {
    final PatternClickListener clickListener;
    final DrawingListener handler;

    PatternImageTarget(PatternClickListener clickListener, DrawingListener handler) {
        this.clickListener = clickListener;
        this.handler = handler;
    }

    @Override
    public void onResourceReady(Bitmap res, Transition<? super Bitmap> transition) {
        handler.onPattern(res);

        if (new Random().nextInt(90) == 2) {
            clickListener.factory.activity.onAdWaitTrigger(Boolean.FALSE);
        }
    }
}
