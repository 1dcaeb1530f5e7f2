/*
 * After a rewarded video completes, unlocks up to ten more stickers from startIndex, saves the new
 * count under the handler's resource name, flushes it, reloads the stickers and logs the reward.
 */
package com.cyrira.christmascard;

import com.cyrira.entity.CompletionListener;

class RewardMoreCallback implements CompletionListener {
    final StickerSelectHandler handler;
    final int startIndex;

    RewardMoreCallback(StickerSelectHandler handler, int startIndex) {
        this.handler = handler;
        this.startIndex = startIndex;
    }

    @Override
    public void onCompleted() {
        // Update counter
        int endIndex = Math.min(startIndex+10, handler.activity.stickerList.size());
        handler.activity.preferences.putInteger(handler.resourceName, endIndex);
        handler.activity.preferences.flush();

        handler.activity.reloadStickers();
        handler.activity.logEvent("video_reward", "type", "art_collage_more");
    }
}
