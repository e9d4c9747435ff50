package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's FullScreenContentCallback (no ad server here): told when a shown
 * full-screen ad is closed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
