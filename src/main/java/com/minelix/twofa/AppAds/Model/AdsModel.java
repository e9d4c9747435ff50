/*
 * Gson fills these fields from the JSON keys named in the annotations, and AdsConstant reads them
 * through the getters; a key missing from the response leaves its field null.
 */
package com.minelix.twofa.AppAds.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The ads settings the backend's getAllData.php returns for this package.
 */
public class AdsModel {

    @SerializedName("ads_show_type")
    private String adsShowType;
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("inter_id")
    private String interId;

    public String getAdsShowType() {
        return adsShowType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterId() {
        return interId;
    }
}
