/*
 * Runs once a reward is earned for more backgrounds: stores the raised count, rebuilds the grid so
 * the new items appear, and logs the reward.
 */
package app.collage.fragments;

import app.drawing.CompletionListener;

class BackgroundRewardListener implements CompletionListener {
    final BackgroundPickListener pickListener;
    final int startCount;

    BackgroundRewardListener(BackgroundPickListener pickListener, int startCount) {
        this.pickListener = pickListener;
        this.startCount = startCount;
    }

    @Override
    public void onCompleted() {
        // Up to 10 more, capped at the list size; a start of 16 with 22 backgrounds stores 22.
        int newCount = Math.min(startCount + 10, pickListener.items.size());
        pickListener.preferences.putInteger("FreeStyleBg", newCount);
        pickListener.preferences.flush();

        // Builds a new list and listener from the stored count.
        DecorPickerFragment.populateBackgrounds(pickListener.activity, pickListener.view);

        pickListener.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }
}
