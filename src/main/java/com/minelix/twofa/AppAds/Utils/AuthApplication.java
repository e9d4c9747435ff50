/*
 * Created before any screen, it stores itself in a static field, sets up analytics and starts the
 * billing connection, so getInstance and billingInitializeClass are ready for every activity. The
 * Otto bus is a static final field, one for the whole process.
 */
package com.minelix.twofa.AppAds.Utils;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Bus;

/**
 * The app's Application: it holds the one event bus that carries new tokens to the token list,
 * the billing connection, and the analytics log.
 */
public class AuthApplication extends Application {

    private static AuthApplication instance;
    private static final Bus bus = new Bus();
    public static BillingInitializeClass billingInitializeClass;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        billingInitializeClass = new BillingInitializeClass(this);
    }

    /**
     * Returns null only if called before onCreate, which the platform runs before any activity.
     */
    public static synchronized AuthApplication getInstance() {
        return instance;
    }

    public static Bus getBus() {
        return bus;
    }

    /**
     * Logs that a screen was opened.
     */
    public void LogFirebaseEvent(String id, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("screen_name", screenName);
        // Logged as "screen_view" with item_id and screen_name as its parameters; the id is
        // whatever string the calling screen passes.
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    /**
     * Logs a click on a screen; the event is named after the click.
     */
    public void clickLogFirebaseEvent(String id, String screenName, String clickName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent(clickName, bundle);
    }
}
