package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's FullScreenContentCallback (AdMob is not served here): told when a shown
 * full-screen ad is closed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
