package com.google.android.gms.ads;

// SKELETON: compile surface only; its issue replaces this body.
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
