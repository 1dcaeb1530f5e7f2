// Stand-in for the User Messaging Platform (not served): a plain stand-in for a consent service.
// Consent always lets ads be requested; no privacy options form is needed unless a test says so.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder() {
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
