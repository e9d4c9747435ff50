package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view (no ad server here). There is no ad server to load
 * from, so a load fails as it does without one and the view stays empty.
 */
public final class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Only logs; AdMob's AdView tells its AdListener that the load failed.
     */
    public void loadAd(AdRequest adRequest) {
        Log.w("AdView", "Banner " + adUnitId + " failed to load: no ad server");
    }
}
