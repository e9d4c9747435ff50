/*
 * Runs the splash screen against a local BackendServer to check when an interstitial is loaded and
 * shown. It also checks that the splash always moves on to the token list and that a recorded
 * purchase suppresses both banners and interstitials. setUp starts the server and points the
 * twofa.ads.url property at it. tearDown undoes this and resets every static the tests touch: the
 * cached Retrofit instance, the interstitial load switch, any ad still shown and
 * LauncherScreen.AdsClose. startSplash is the shared path, waiting for the settings fetched in the
 * background before letting the splash timer run.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.minelix.twofa.AppAds.AdsConstant.AdsConstant;
import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.RetroFitApiCall.ApiClient;
import com.minelix.twofa.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The splash interstitial and the banners, with the ads settings served by the backend
 * replacement, which turns ads on for this package.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(0, new File("stubs/backend-data"));
        backend.start();
        System.setProperty("twofa.ads.url", backend.getUrl());
        // Reset after the property is set, so that no client left from an earlier test is used
        // against the new URL.
        ApiClient.retrofitAds = null;
        // Marked as not the first launch, so the splash heads for the token list rather than the
        // introduction.
        AppPref.markFirstTimeLaunch(app, false);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("twofa.ads.url");
        ApiClient.retrofitAds = null;
        InterstitialAd.serveLoads(false);
        InterstitialAd.closeShownAd();
        LauncherScreen.AdsClose = false;
    }

    /**
     * Starts the splash, waits for the backend's answer when it is reachable, and lets the splash
     * go on. Returns the screen it went on to.
     */
    private String startSplash(boolean backendReachable) throws InterruptedException {
        ActivityController<LauncherScreen> controller = Robolectric.buildActivity(LauncherScreen.class).setup();
        // Polls up to 200 times, 25 ms apart, which is about 5 s. The sleep gives the background
        // fetch time to finish, and the idle runs its callback on the main looper. The loop is
        // skipped entirely when the backend is unreachable.
        for (int i = 0; backendReachable && i < 200 && !LauncherScreen.getAdsConstant().getAdsShowType().equals("1"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend's settings set show type 1; without them the value stays 0.
        assertEquals(backendReachable ? "1" : "0", LauncherScreen.getAdsConstant().getAdsShowType());
        // Advancing the main looper by 1 s lets the splash's delayed start of the next screen
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String next = shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName();
        controller.pause().stop().destroy();
        return next;
    }

    @Test
    public void theSplashGoesOnWhetherTheInterstitialLoadsOrFails() throws Exception {
        // Loads fail by default, so the splash goes on with no interstitial up.
        assertEquals(TokenListFragment.class.getName(), startSplash(true));
        assertFalse(InterstitialAd.closeShownAd());

        // With loads served, the splash shows an interstitial and still starts the token list.
        InterstitialAd.serveLoads(true);
        assertEquals(TokenListFragment.class.getName(), startSplash(true));
        // AdsClose stays false while the interstitial is up. Closing it through closeShownAd is
        // what sets AdsClose, as the two asserts around the close check.
        assertFalse(LauncherScreen.AdsClose);
        assertTrue(InterstitialAd.closeShownAd());
        // Set for the token list, which then opens the purchase screen.
        assertTrue(LauncherScreen.AdsClose);

        // Without a reachable backend there is no interstitial.
        LauncherScreen.AdsClose = false;
        // Stopping the server and dropping the cached client make the settings fetch fail, so
        // startSplash is told not to wait for show type 1.
        backend.stop();
        ApiClient.retrofitAds = null;
        assertEquals(TokenListFragment.class.getName(), startSplash(false));
        assertFalse(InterstitialAd.closeShownAd());
    }

    @Test
    public void unpaidUsersGetBannersAndInterstitialsAndPaidUsersNone() throws Exception {
        ActivityController<PurchaseScreen> controller = Robolectric.buildActivity(PurchaseScreen.class).setup();
        PurchaseScreen screen = controller.get();
        // The splash run loads the settings with ads on, so banner and interstitial are then tried
        // on the purchase screen as an unpaid user.
        assertEquals(TokenListFragment.class.getName(), startSplash(true));
        InterstitialAd.serveLoads(true);
        AdsConstant adsConstant = LauncherScreen.getAdsConstant();
        FrameLayout adContainerView = new FrameLayout(screen);
        adsConstant.loadBanner(screen, adContainerView);
        // For an unpaid user, loadBanner adds an AdView as the container's first child.
        assertTrue(adContainerView.getChildAt(0) instanceof AdView);
        adsConstant.Show_Inter(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAd.closeShownAd());

        BillingClient.recordTestPurchase(app.getString(R.string.PURCHASE_ID));
        // The splash is run again after the purchase is recorded. From then on the splash,
        // loadBanner and Show_Inter all put no ad up.
        assertEquals(TokenListFragment.class.getName(), startSplash(true));
        assertFalse(InterstitialAd.closeShownAd());
        adContainerView = new FrameLayout(screen);
        LauncherScreen.getAdsConstant().loadBanner(screen, adContainerView);
        // Zero children means no banner was added for the paid user.
        assertEquals(0, adContainerView.getChildCount());
        LauncherScreen.getAdsConstant().Show_Inter(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialAd.closeShownAd());
        controller.pause().stop().destroy();
    }
}
