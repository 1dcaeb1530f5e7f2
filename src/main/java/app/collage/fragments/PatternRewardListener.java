/*
 * Stores a pattern unlock count 8 higher, capped at the file count, then rebuilds the pattern list
 * and logs the reward.
 */
package app.collage.fragments;

import app.drawing.CompletionListener;

class PatternRewardListener implements CompletionListener {
    final PatternClickListener clickListener;

    PatternRewardListener(PatternClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompleted() {
        // Counts from initCount at bind time: 12 with 30 files stores 20.
        int init = Math.min(clickListener.factory.initCount + 8, clickListener.factory.imageFiles.size());

        clickListener.factory.activity.getPreferences().putInteger("bitmap_item_init", init);
        clickListener.factory.activity.getPreferences().flush();

        // Only image mode reads bitmap_item_init, so the raised count shows there.
        DecorPickerFragment.populatePatterns(clickListener.factory.activity, clickListener.factory.view);

        clickListener.factory.activity.logAnalyticsEvent("video_reward", "type", "pattern_more");
    }
}
