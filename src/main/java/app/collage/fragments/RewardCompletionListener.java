package app.collage.fragments;

import app.drawing.CompletionListener;

/**
 * After a reward, unlocks the next 10 backgrounds, saves the count, and rebuilds the list.
 */
class RewardCompletionListener implements CompletionListener {
    final BackgroundSelectListener outer;
    final int max;

    RewardCompletionListener(BackgroundSelectListener outer, int max) {
        this.outer = outer;
        this.max = max;
    }

    @Override
    public void onCompleted() {
        // Capped at the list size. For example, max 20 with 25 files stores 25.
        int newMax = Math.min(max +10, outer.allFiles.size());
        outer.preferences.putInteger(outer.assetFolder, newMax);
        outer.preferences.flush();
        BackgroundPanelFragment.loadBackgrounds(outer.activity, outer.v, outer.assetFolder);
        outer.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }
}
