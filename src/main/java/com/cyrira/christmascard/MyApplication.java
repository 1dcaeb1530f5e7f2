/*
 * Application class that only runs MultiDexApplication's own startup.
 */
package com.cyrira.christmascard;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
