package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

// SKELETON: compile surface only; its issue replaces this body.
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
