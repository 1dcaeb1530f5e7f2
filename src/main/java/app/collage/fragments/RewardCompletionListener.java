/*
 * Runs after the reward for a background download. It raises the folder's saved count by up to
 * ten, capped at the file count, flushes it and rebuilds the picker through loadBackgrounds; max
 * 30 with 35 files saves 35.
 */
package app.collage.fragments;

import app.drawing.CompletionListener;

class RewardCompletionListener implements CompletionListener {
    final BackgroundSelectListener selectListener;
    final int max;

    RewardCompletionListener(BackgroundSelectListener selectListener, int max) {
        this.selectListener = selectListener;
        this.max = max;
    }

    @Override
    public void onCompleted() {
        int newMax = Math.min(max +10, selectListener.allFiles.size());
        selectListener.preferences.putInteger(selectListener.assetFolder, newMax);
        selectListener.preferences.flush();
        BackgroundPanelFragment.loadBackgrounds(selectListener.activity, selectListener.view, selectListener.assetFolder);
        selectListener.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }
}
