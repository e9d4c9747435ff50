/*
 * Wraps one private SharedPreferences file. Instance methods read and write any key the caller
 * names, with false and the empty string as defaults. The static pair reads and writes the
 * screenshot flag in the same file without an instance, so AppConstant can check it from any
 * screen. Writes use apply, so they return at once and reach disk in the background.
 */
package com.minelix.twofa.AppAds.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the screens keep between launches: counts, flags, the chosen icon name, and whether
 * screenshots are allowed.
 */
public class AdMobSavedPref {

    private static final String PREF_NAME = "admob_saved_pref";
    private static final String SCREENSHOT_ALLOWED = "isScreenshotAllowed";
    private final SharedPreferences preferences;

    public AdMobSavedPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void savedBooleanSharedPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanSharedPreferences(String key) {
        return preferences.getBoolean(key, false);
    }

    public void savedStringSharedPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringSharedPreferences(String key) {
        return preferences.getString(key, "");
    }

    public void savedLongSharedPreferences(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static boolean isScreenshotAllowed(Context context) {
        // Defaults to false, so screenshots stay blocked until the user allows them.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(SCREENSHOT_ALLOWED, false);
    }

    public static void setScreenshotAllowed(Context context, boolean allowed) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(SCREENSHOT_ALLOWED, allowed).apply();
    }
}
