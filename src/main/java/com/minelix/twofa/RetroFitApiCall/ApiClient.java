package com.minelix.twofa.RetroFitApiCall;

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

    public static Retrofit getGuideClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("twofa.guide.url", GUIDE_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    public static Retrofit getAdsClient() {
        if (retrofitAds == null) {
            retrofitAds = new Retrofit.Builder()
                    .baseUrl(System.getProperty("twofa.ads.url", BASE_ADS_URL))
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofitAds;
    }

}
