/*
 * Reads and writes one boolean in a private preferences file; it reads true until
 * markFirstTimeLaunch stores false.
 */
package com.minelix.twofa.AppAds.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the app is on its first launch, that is, before the introduction has been finished.
 */
public class AppPref {

    private static final String PREF_NAME = "app_pref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives the same result as isFirstTimeLaunch; both names read the same key.
     */
    public static boolean IsFirstTime(Context context) {
        return isFirstTimeLaunch(context);
    }

    public static boolean isFirstTimeLaunch(Context context) {
        return getPreferences(context).getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public static void markFirstTimeLaunch(Context context, boolean isFirstTime) {
        // Stored with apply, so a read right after sees the new value even before it is written to
        // disk.
        getPreferences(context).edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
