/*
 * Static helpers with no state of their own: the language and purchase flags come from PrefUtil,
 * the screenshot choice from AdMobSavedPref. Screens call setLanguage before super.onCreate and
 * setScreenShotFlag right after it, so both take effect before the layout is inflated.
 */
package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.util.Locale;

/**
 * App-wide helpers each screen calls on creation (language, screenshot flag) and the purchase
 * state that the billing class records.
 */
public class AppConstant {

    public static final String KEY_SUBSCRIBE = "isSubScribe";
    public static final String KEY_LIFETIME_PURCHASE = "isLifeTimePurchase";

    /**
     * Applies the language saved by LanguageScreen under "lang" (English when none is saved).
     */
    public static void setLanguage(Activity activity) {
        Locale locale = new Locale(PrefUtil.getInstance().getString("lang", "en"));
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        // updateConfiguration changes this activity's resources in place, so strings loaded
        // afterwards use the new locale; Locale.setDefault also changes default formatting for the
        // whole process.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Screens are secured against screenshots unless the user allowed them in the settings.
     */
    public static void setScreenShotFlag(Activity activity) {
        if (AdMobSavedPref.isScreenshotAllowed(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static boolean isTablet(Context context) {
        // True for the large and extra-large screen layouts, the size classes at or above LARGE
        // within the mask.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLifeTimePurchase() {
        return PrefUtil.getInstance().getBoolean(KEY_LIFETIME_PURCHASE, false);
    }

    public static boolean isSubScribe() {
        return PrefUtil.getInstance().getBoolean(KEY_SUBSCRIBE, false);
    }
}
