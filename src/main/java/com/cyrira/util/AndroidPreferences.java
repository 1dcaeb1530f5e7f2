/*
 * Wraps SharedPreferences with one editor created at construction. Reads go straight to the
 * preferences, while puts stay pending until flush commits them synchronously. Missing keys read
 * as false or 0.
 */
package com.cyrira.util;

import android.content.SharedPreferences;

/**
 * Key/value store over a SharedPreferences: puts wait in one editor until flush() commits them.
 */
public class AndroidPreferences {
    private SharedPreferences preferences;
    /**
     * Reused for every put. Pending values are not visible to the getters before flush.
     */
    private SharedPreferences.Editor editor;

    public AndroidPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInteger(String key, int value) {
        editor.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void flush() {
        editor.commit();
    }
}
