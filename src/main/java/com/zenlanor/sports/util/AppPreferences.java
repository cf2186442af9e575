/*
 * Wraps the SharedPreferences that MyApplication.onCreate opens behind a static instance;
 * getInstance returns null until init runs.
 */
package com.zenlanor.sports.util;

import android.content.SharedPreferences;

/**
 * The user's stored preferences: the user id and the app's caches and stamps.
 */
public final class AppPreferences {
    private static final String KEY_USER_ID = "user_id";
    private static AppPreferences instance;

    public final SharedPreferences preferences;

    private AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(SharedPreferences preferences) {
        // A second call replaces the instance, so callers still holding the old object keep using
        // the store it was given.
        instance = new AppPreferences(preferences);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /** The stored user id, or "" when none is stored. */
    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void logout() {
        // commit writes synchronously, so the removal is on disk when logout returns; reset clears
        // every key the same way.
        preferences.edit().remove(KEY_USER_ID).commit();
    }

    /** Clears everything stored. */
    public void reset() {
        preferences.edit().clear().commit();
    }
}
