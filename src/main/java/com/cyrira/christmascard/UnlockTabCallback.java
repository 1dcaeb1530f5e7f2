/*
 * First step of unlocking a message category: builds a message from the category name and a
 * preview of its first messages, then shows the download-more dialog. The UnlockCompleteCallback
 * it passes reads this object's fields to finish the unlock.
 */
package com.cyrira.christmascard;

import com.cyrira.components.IconTextSmartTab;

import java.util.ArrayList;

import app.drawing.CompletionListener;
import drawing.MessageCategory;

class UnlockTabCallback implements CompletionListener {
    final MainActivity activity;
    final ArrayList items;
    final int position;
    final IconTextSmartTab tab;
    final boolean[] unlocked;

    UnlockTabCallback(MainActivity activity, ArrayList items, int position, IconTextSmartTab tab, boolean[] unlocked) {
        this.activity = activity;
        this.items = items;
        this.position = position;
        this.tab = tab;
        this.unlocked = unlocked;
    }

    @Override
    public void onCompleted() {
        String message = String.format(activity.getResources().getString(R.string.message_unlock), ((MessageCategory) items.get(position)).name);
        // The preview takes min(count, 25) messages from the start, so a count of 40 gives 25 and
        // a count of 10 gives 10; messages must hold at least that many.
        ArrayList preview = new ArrayList(((MessageCategory) items.get(position)).messages.subList(0, Math.min(((MessageCategory) items.get(position)).count, 25)));
        activity.showMessageDownloadMore(message, preview, new UnlockCompleteCallback(this));
    }
}
