package com.minelix.twofa.RetroFitApiCall;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily builds one Retrofit per base URL and then reuses it. Both base URLs end in "/", which
 * Retrofit requires for resolving relative endpoint paths. The system properties twofa.guide.url
 * and twofa.ads.url point them at another server, such as the replacement in stubs/.
 */
public class ApiClient {

    public static final String GUIDE_BASE_URL = "https://backend.example/authenticator_data_all/";
    public static final String BASE_ADS_URL = "https://backend.example/schwarze_kunst_labor/";

    public static Retrofit retrofit;
    public static Retrofit retrofitAds;

    // Retrofit itself posts the callbacks to the main thread only when it finds a Dalvik VM; the
    // callbacks show toasts and fill views, so both clients say it on any VM.
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static Retrofit getGuideClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("twofa.guide.url", GUIDE_BASE_URL))
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    public static Retrofit getAdsClient() {
        if (retrofitAds == null) {
            retrofitAds = new Retrofit.Builder()
                    .baseUrl(System.getProperty("twofa.ads.url", BASE_ADS_URL))
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitAds;
    }

}
