package app.collage.fragments;

import app.drawing.CompletionListener;

/**
 * Runs when the reward completes. It unlocks ten more backgrounds, capped at the list size, saves
 * the count and rebuilds the grid, e.g. 30 of 35 becomes 35.
 */
class BackgroundRewardListener implements CompletionListener {
    final BackgroundPickListener pickListener;
    final int finalBackgroundDownloaded;

    BackgroundRewardListener(BackgroundPickListener pickListener, int finalBackgroundDownloaded) {
        this.pickListener = pickListener;
        this.finalBackgroundDownloaded = finalBackgroundDownloaded;
    }

    @Override
    public void onCompleted() {
        int curBackgroundDownloaded = Math.min(finalBackgroundDownloaded + 10, pickListener.items.size());
        pickListener.preferences.putInteger("FreeStyleBg", curBackgroundDownloaded);
        pickListener.preferences.flush();

        DecorPickerFragment.populateBackgrounds(pickListener.activity, pickListener.view);

        pickListener.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }
}
