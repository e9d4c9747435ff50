package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

// SKELETON: compile surface only; its issue replaces this body.
public class BillingInitializeClass {

    public BillingInitializeClass(Context context) {
    }

    public String FreeTrailAvailableOrNot() {
        return "0";
    }

    public String getYearSubPrice() {
        return "";
    }

    public String getYearSubPriceFreeTrial() {
        return "";
    }

    public String getInAppPurchasePrice() {
        return "";
    }

    public List<ProductDetails> getProductYearlyDetailsList() {
        return new ArrayList<>();
    }

    public List<ProductDetails> getProductDetailsListInApp() {
        return new ArrayList<>();
    }

    public void launchSubscription(Activity activity, ProductDetails productDetails) {
    }

    public void launchPurchaseInApp(Activity activity, ProductDetails productDetails) {
    }

    public void restorePurchase(Activity activity, ProductDetails productDetails) {
    }

    public void getBackPurchasePlane(Activity activity) {
    }
}
