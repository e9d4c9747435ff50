/*
 * Wraps the UMP consent calls for two callers. The one-argument constructor requests the consent
 * state and, on success or error, hands control back through LauncherScreen.initIntent, so it must
 * be given a LauncherScreen. The no-argument constructor leaves consentInformation unset;
 * setPrivacySettingConsent fills it, after which isPrivacyOptionsRequired can be read.
 */
package com.minelix.twofa.AppAds.Consent;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.minelix.twofa.ActScreen.LauncherScreen;

/**
 * Ad consent through Google's User Messaging Platform. The splash gathers it on the first online
 * launch; the settings screen reads whether a privacy options entry is needed and opens that form.
 */
public class GdprClass {

    private static final String TAG = "GdprClass";
    /**
     * Null until the activity constructor or setPrivacySettingConsent has run;
     * isPrivacyOptionsRequired reads it.
     */
    ConsentInformation consentInformation;

    /**
     * Used by the settings screen, which calls setPrivacySettingConsent before reading
     * isPrivacyOptionsRequired.
     */
    public GdprClass() {
    }

    /**
     * Used by the splash: asks for the consent state, shows the form when one is required, and
     * then lets the splash go on whatever the answer or error was.
     */
    public GdprClass(Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                    ((LauncherScreen) activity).initIntent();
                }),
                formError -> {
                    Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    ((LauncherScreen) activity).initIntent();
                });
    }

    /**
     * Refreshes the consent state, so isPrivacyOptionsRequired can tell whether the privacy
     * options row is needed.
     */
    public void setPrivacySettingConsent(Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Only the refresh matters here, so the success callback is empty; the updated status is
        // read later from consentInformation.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> {
                },
                formError -> Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage())));
    }

    public boolean isPrivacyOptionsRequired() {
        // Reads the status from the last completed update; the request started by
        // setPrivacySettingConsent is asynchronous and may still be running.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Opens the privacy options form, where the user can change the consent given before.
     */
    public void setReset(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Toast.makeText(activity, formError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
