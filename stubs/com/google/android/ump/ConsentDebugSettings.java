// Stand-in for the User Messaging Platform (not served): a plain stand-in for a consent service.
// Consent always lets ads be requested; no privacy options form is needed unless a test says so.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static class Builder {

        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
