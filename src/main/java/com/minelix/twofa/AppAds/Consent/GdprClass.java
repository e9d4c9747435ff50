package com.minelix.twofa.AppAds.Consent;

import android.app.Activity;

// SKELETON: compile surface only; its issue replaces this body.
public class GdprClass {

    public GdprClass() {
    }

    public GdprClass(Activity activity) {
    }

    public void setPrivacySettingConsent(Activity activity) {
    }

    public boolean isPrivacyOptionsRequired() {
        return false;
    }

    public void setReset(Activity activity) {
    }
}
