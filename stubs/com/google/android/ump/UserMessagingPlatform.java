// Stand-in for the User Messaging Platform (not served): a plain stand-in for a consent service.
// Consent always lets ads be requested; no privacy options form is needed unless a test says so.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    // No form is needed: reports the form as dismissed without error.
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    private static int privacyOptionsFormShows;

    // Test hook: how many times the privacy options form was shown.
    public static int privacyOptionsFormShowsForTest() {
        return privacyOptionsFormShows;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        privacyOptionsFormShows++;
        listener.onConsentFormDismissed(null);
    }
}
