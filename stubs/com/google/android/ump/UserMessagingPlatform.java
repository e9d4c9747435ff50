package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the entry point of Google's User Messaging Platform (UMP) consent SDK, which is not
 * served here. Consent is never required, so no form is ever shown: the consent form is dismissed
 * at once with no error, and the privacy options form reports that there is none.
 */
public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(3, "No privacy options form is required."));
    }
}
