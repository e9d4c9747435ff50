package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for AdMob's interstitial ad (no ad server here). A load answers on the main
 * thread, as AdMob does, and fails as it does with no ad server, unless a test has loads served
 * through {@link #serveLoads(boolean)}. A shown ad stays up until a test closes it through
 * {@link #closeShownAd()}.
 */
public abstract class InterstitialAd {

    private static boolean serve;
    private static ServedAd shown;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The flag is read now, not when the answer runs, so a serveLoads call made after load
        // leaves that load's outcome as it was.
        boolean served = serve;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) {
                callback.onAdLoaded(new ServedAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "Network Error"));
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /**
     * Test hook, not part of AdMob: loads succeed (true) or fail as with no ad server (false, the
     * default).
     */
    public static void serveLoads(boolean served) {
        serve = served;
    }

    /**
     * Test hook, not part of AdMob: the user closes the ad that is shown. False if none is.
     */
    public static boolean closeShownAd() {
        ServedAd ad = shown;
        shown = null;
        if (ad != null && ad.callback != null) {
            ad.callback.onAdDismissedFullScreenContent();
        }
        return ad != null;
    }

    private static final class ServedAd extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public void show(Activity activity) {
            // Puts nothing on screen and calls no callback, unlike AdMob; it only becomes the ad
            // that closeShownAd closes.
            shown = this;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }
}
