/*
 * Finishes unlocking a message category tab once the download-more dialog completes: it hides the
 * tab's lock icon, clears that position's flag in the shared array, saves the category's count and
 * refills the tab's page.
 */
package com.cyrira.christmascard;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import app.drawing.CompletionListener;
import drawing.MessageCategory;

import app.collage.fragments.MessageStoreFragment;

class UnlockCompleteCallback implements CompletionListener {
    final UnlockTabCallback parent;

    UnlockCompleteCallback(UnlockTabCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted() {
        parent.tab.getTabViews().getTabAt(parent.position).findViewById(R.id.image_lock).setVisibility(View.GONE);
        // The array is the one held by UnlockTabCallback, so its owner sees this change.
        parent.unlocked[parent.position] = false;
        // Stores the preview's count (at most 25) under "MessageStore" plus the category name.
        parent.activity.preferences.putInteger("MessageStore" + ((MessageCategory) parent.items.get(parent.position)).name, Math.min(25, ((MessageCategory) parent.items.get(parent.position)).messages.size()));
        parent.activity.preferences.flush();
        // When the page fragment or its view does not exist yet, the list is not refilled here.
        Fragment f = ((FragmentPagerItemAdapter) parent.tab.getViewPager().getAdapter()).getPage(parent.position);
        if (f != null && f.getView() != null) MessageStoreFragment.populateMessageList(f.getView(), (MessageCategory) parent.items.get(parent.position));
    }
}
