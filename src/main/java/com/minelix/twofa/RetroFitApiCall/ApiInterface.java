/*
 * Declares the Retrofit endpoints as paths relative to the base URL of the client that creates it.
 * There is one GET for the social list and two form-encoded POSTs.
 */
package com.minelix.twofa.RetroFitApiCall;

import com.minelix.twofa.AppAds.Model.AdsModel;
import com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel.ModelRootGuide;
import com.minelix.twofa.TwoFAGuide.Model.GudeModel.ModelSocialList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @GET("getallsocial.php")
    Call<ModelSocialList> getAllSocialList();

    @FormUrlEncoded
    @POST("get2faguide.php")
    Call<ModelRootGuide> get2FAGuideList(@Field("title") String title, @Field("account_name") String account_name);

    @FormUrlEncoded
    @POST("getAllData.php")
    Call<AdsModel> getAdsData(@Field("package_name") String package_name);

}
