package com.appnext.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in SharedPreferences so they outlive the process.
 */
public final class SettingsStore {
    private static final String PREFS_NAME = "appnext_settings";
    private static final SettingsStore instance = new SettingsStore();
    private SharedPreferences prefs;

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Must run before any put or get. Until it does, prefs is null and they throw
        // NullPointerException.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // commit blocks until the value is written to disk. Each put writes alone.
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
