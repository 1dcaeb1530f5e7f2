// Stand-in for Google Mobile Ads (not served): a plain stand-in for an ad service, no ad ever
// shows unless a test provides one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
