// Stand-in for the User Messaging Platform (not served): a plain stand-in for a consent service.
// Consent always lets ads be requested; no privacy options form is needed unless a test says so.
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
