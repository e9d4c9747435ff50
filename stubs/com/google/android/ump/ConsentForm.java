package com.google.android.ump;

/**
 * Stand-in for the consent form of Google's User Messaging Platform (UMP) consent SDK, which is
 * not served here: only its dismissed listener.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * formError is null when the form was answered or was not needed.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
