/*
 * Singleton wrapper over one private SharedPreferences file named twofa_pref, reached through
 * getInstance and tied to the current AuthApplication. Getters return the caller's default when a
 * key is missing; the one-argument forms use false or 0. Putters write with apply, so a read in
 * the same process sees the new value at once while the disk write may still be pending.
 */
package com.minelix.twofa.AppAds.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. Values are written with apply().
 */
public class PrefUtil {

    private static PrefUtil instance;
    /**
     * Kept only so getInstance can tell whether this instance still belongs to the current
     * Application.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PrefUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("twofa_pref", Context.MODE_PRIVATE);
    }

    /**
     * The instance follows the running Application, so a new one is made if that changes.
     */
    public static synchronized PrefUtil getInstance() {
        // Compared by reference, inside a synchronized method so two first callers cannot each
        // build an instance; any other Application object causes a fresh one.
        if (instance == null || instance.context != AuthApplication.getInstance()) {
            instance = new PrefUtil(AuthApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return getLong(key, 0);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
