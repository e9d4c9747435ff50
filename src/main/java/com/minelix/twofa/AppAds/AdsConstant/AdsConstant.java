package com.minelix.twofa.AppAds.AdsConstant;

import android.app.Activity;
import android.widget.FrameLayout;

// SKELETON: compile surface only; its issue replaces this body.
public class AdsConstant {

    public AdsConstant(Activity activity) {
    }

    public String getAdsShowType() {
        return "0";
    }

    public String getInterAdId() {
        return "";
    }

    public void loadBanner(Activity activity, FrameLayout adContainerView) {
    }

    public void Show_Inter(Activity activity) {
    }
}
