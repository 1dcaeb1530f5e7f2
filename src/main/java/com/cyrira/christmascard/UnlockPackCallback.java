/*
 * Runs when the unlock step for the message pack at index completes. It builds an unlock message
 * naming the pack, previews up to its first 25 messages and opens the unlock dialog. The dialog's
 * done callback then hides the tab's lock icon, clears lockFlags for the pack, stores 25 and
 * rebinds the pack's page.
 */
package com.cyrira.christmascard;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.entity.CompletionListener;
import com.cyrira.entity.MessageStoreData;

import java.util.ArrayList;

class UnlockPackCallback implements CompletionListener {
    final IconTextSmartTab tab;
    final ArrayList items;
    final int index;
    final MainActivity activity;
    final boolean[] lockFlags;

    UnlockPackCallback(MainActivity activity, ArrayList items, int index, IconTextSmartTab tab, boolean[] lockFlags) {
        this.activity = activity;
        this.items = items;
        this.index = index;
        this.tab = tab;
        this.lockFlags = lockFlags;
    }

    @Override
    public void onCompleted() {
        String message = String.format(activity.getResources().getString(R.string.message_unlock), ((MessageStoreData)items.get(index)).name);
        // The preview is capped at min(count, 25), matching the 25 messages that
        // UnlockPackDoneCallback later saves as unlocked for this pack.
        ArrayList preview = new ArrayList(((MessageStoreData)items.get(index)).messages.subList(0, Math.min(((MessageStoreData)items.get(index)).count, 25)));
        activity.showUnlockPackDialog(message, preview, new UnlockPackDoneCallback(this));
    }
}
