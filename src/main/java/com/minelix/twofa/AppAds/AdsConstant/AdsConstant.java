/*
 * Fetches the ad settings for this package once, in the constructor, through the Retrofit ads
 * client, and keeps them in fields the response callback writes and the screens read. loadBanner
 * and Show_Inter check isAdsOn on every call, so calls made before the answer arrives do nothing
 * and later calls use the fetched ids. A failed or empty answer leaves the defaults.
 */
package com.minelix.twofa.AppAds.AdsConstant;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.minelix.twofa.AppAds.Model.AdsModel;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.RetroFitApiCall.ApiClient;
import com.minelix.twofa.RetroFitApiCall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ads settings the backend keeps for this package (show type, banner and interstitial ids)
 * and the banner and interstitial that follow them. Ads show only when the show type is "1", and
 * never to users with a subscription or the lifetime purchase. Until the backend answers, and when
 * it can't be reached, the show type stays "0".
 */
public class AdsConstant {

    private static final String TAG = "AdsConstant";
    /**
     * Volatile so a value written in the response callback is seen by every thread that reads it
     * later.
     */
    private volatile String adsShowType = "0";
    private volatile String bannerId = "";
    private volatile String interId = "";

    public AdsConstant(Activity activity) {
        ApiInterface apiInterface = ApiClient.getAdsClient().create(ApiInterface.class);
        apiInterface.getAdsData(activity.getPackageName()).enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(@NonNull Call<AdsModel> call, @NonNull Response<AdsModel> response) {
                AdsModel adsModel = response.body();
                // A body without a show type counts as a failed answer, so the ids stay empty and
                // ads stay off.
                if (response.isSuccessful() && adsModel != null && adsModel.getAdsShowType() != null) {
                    bannerId = adsModel.getBannerId();
                    interId = adsModel.getInterId();
                    // Set last, so the ids are there once the show type reads "1".
                    adsShowType = adsModel.getAdsShowType();
                } else {
                    Log.e(TAG, "getAllData: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdsModel> call, @NonNull Throwable t) {
                Log.e(TAG, "getAllData: " + t.getMessage());
            }
        });
    }

    public String getAdsShowType() {
        return adsShowType;
    }

    public String getInterAdId() {
        return interId;
    }

    private boolean isAdsOn() {
        // Example: show type "1" with neither purchase flag gives true; "1" with a subscription or
        // the lifetime purchase, or any other show type, gives false.
        return adsShowType.equals("1") && !(AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase());
    }

    /**
     * Puts a banner in the given container.
     */
    public void loadBanner(Activity activity, FrameLayout adContainerView) {
        if (!isAdsOn()) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adView.setAdSize(AdSize.BANNER);
        // Any earlier banner is removed first, so repeated calls leave one banner in the
        // container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial and shows it over the given screen once it is there.
     */
    public void Show_Inter(Activity activity) {
        if (!isAdsOn()) {
            return;
        }
        // A new interstitial is requested on every call and shown as soon as it loads; nothing is
        // kept between calls, and a load error is only logged.
        InterstitialAd.load(activity, interId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "Show_Inter: " + loadAdError.getMessage());
            }
        });
    }
}
