/*
 * Stores a gradient unlock count 8 higher, capped at the file count, then rebuilds the gradient
 * list and logs the reward.
 */
package app.collage.fragments;

import app.drawing.CompletionListener;

class GradientRewardListener implements CompletionListener {
    final GradientClickListener clickListener;

    GradientRewardListener(GradientClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompleted() {
        // initCount 20 with 25 files stores 25; with 40 files it stores 28.
        int init = Math.min(clickListener.factory.initCount + 8, clickListener.factory.imageFiles.size());

        clickListener.factory.activity.getPreferences().putInteger("gradient_item_init", init);
        clickListener.factory.activity.getPreferences().flush();

        // Makes a new adapter and factory, so the raised count takes effect.
        DecorPickerFragment.populateGradients(clickListener.factory.activity, clickListener.factory.view);

        clickListener.factory.activity.logAnalyticsEvent("video_reward", "type", "gradient_more");
    }
}
