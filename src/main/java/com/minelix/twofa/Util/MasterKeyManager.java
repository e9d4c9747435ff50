/*
 * Stores and reads one string under a single key in a private shared-preferences file.
 * setMasterKey overwrites any earlier value, and getMasterKey returns the stored string, or null
 * when nothing has been saved.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class MasterKeyManager {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static final String PASSWORD_MANAGER = "password_manager";
    private static final String STR_MASTER_KEY = "key";
    private static final String PASSWORD = "masterPassword";


    public static void setMasterKey(Context context, String password){
        editor = context.getSharedPreferences(PASSWORD_MANAGER, Context.MODE_PRIVATE).edit();
        editor.putString(STR_MASTER_KEY, password);
        // commit writes synchronously and returns only once the value is stored, so a following
        // getMasterKey sees it.
        editor.commit();
    }

    public static String getMasterKey(Context context){
        preferences = context.getSharedPreferences(PASSWORD_MANAGER, Context.MODE_PRIVATE);
        return preferences.getString(STR_MASTER_KEY, null);
    }
}
