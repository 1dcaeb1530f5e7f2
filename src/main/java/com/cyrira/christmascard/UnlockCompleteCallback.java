package com.cyrira.christmascard;

import android.view.View;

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
        // Writes into the caller's shared array at this tab's position.
        parent.unlocked[parent.position] = false;
        // Stores 25 under "MessageStore" plus the category name, matching the 25-message cap used
        // for the preview.
        parent.activity.preferences.putInteger("MessageStore" + ((MessageCategory) parent.items.get(parent.position)).name, 25);
        parent.activity.preferences.flush();
        // Takes the ViewPager child index to be the same as the tab position.
        View view = parent.tab.getViewPager().getChildAt(parent.position);
        MessageStoreFragment.populateMessageList(view, (MessageCategory) parent.items.get(parent.position));
    }
}
