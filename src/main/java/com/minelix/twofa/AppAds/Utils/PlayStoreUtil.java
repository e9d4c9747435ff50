/*
 * Static helpers that build Intents and start them from the Activity they are given. They share
 * the app's store link as text, open the privacy page in a browser, and open the publisher search
 * or the rating page. Those last two try the store app first and fall back to the web. Every link
 * is built from the Activity's package name, so it follows the installed app's id.
 */
package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.minelix.twofa.R;

/**
 * Opens the store, the browser or the share sheet for the settings and exit screens.
 */
public class PlayStoreUtil {

    /**
     * Web prefix of a store details page; the package name is appended, and the result is used by
     * both the share text and the rate fallback.
     */
    private static final String STORE_DETAILS = "https://play.google.com/store/apps/details?id=";

    public static void onClickShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_DETAILS + activity.getPackageName());
        // The chooser wraps the send intent so the user picks the target app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with_friends)));
    }

    public static void onClickPrivacy(Activity activity) {
        openBrowser(activity, activity.getString(R.string.privacy_url));
    }

    public static void onClickMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + activity.getPackageName(),
                "https://play.google.com/store/search?q=pub:" + activity.getPackageName());
    }

    public static void onClickRateUs(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName(),
                STORE_DETAILS + activity.getPackageName());
    }

    /**
     * The store app is tried first, then the same page in a browser.
     */
    private static void openStore(Activity activity, String storeUri, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market: scheme; the same page is then opened over
            // https.
            openBrowser(activity, webUrl);
        }
    }

    /**
     * Used by onClickPrivacy and by the fallback in openStore.
     */
    private static void openBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
