// Stand-in for Firebase Analytics (not served): a plain stand-in for an analytics service.
// Nothing is sent; the events logged are kept so a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    // Test hook: the events logged so far, as (name, copy of the bundle), oldest first.
    public List<Pair<String, Bundle>> getLoggedEventsForTest() {
        return events;
    }

    // Test hook: forgets the events logged so far.
    public void clearForTest() {
        events.clear();
    }
}
