// Stand-in for Firebase Remote Config (not served): a plain stand-in for a config service.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }
}
