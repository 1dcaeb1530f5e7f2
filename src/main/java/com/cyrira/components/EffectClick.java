/*
 * Tap handler for an unlocked effect thumbnail: it applies its bound asset item through the
 * binder's EffectView.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.AssetListLoader;

class EffectClick implements View.OnClickListener {
    EffectClick(EffectItemBinder binder, AssetListLoader item) {
        this.binder = binder;
        this.item = item;
    }

    final EffectItemBinder binder;
    final AssetListLoader item;

    @Override
    public void onClick(View v) {
        binder.effectView.applyEffect(item);
    }
}
