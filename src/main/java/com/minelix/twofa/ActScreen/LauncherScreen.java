/*
 * Start-up screen that decides, after optional consent and an interstitial ad, whether to open the
 * introduction or the token list. onCreate builds the shared AdsConstant kept in a static field
 * for other screens, creates a notification channel on Android 8 and later, then calls
 * fetchInterLoad. On a first run with network and no purchase, control is handed to GdprClass;
 * otherwise initIntent waits one second and either loads a splash interstitial or goes straight to
 * startMainActivity. Back presses are swallowed while this screen is up.
 */
package com.minelix.twofa.ActScreen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.AdsConstant.AdsConstant;
import com.minelix.twofa.AppAds.Consent.GdprClass;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.ConnectivityReceiver;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LauncherScreen extends AppCompatActivity {

    /**
     * Set true once the user dismisses the splash interstitial; nothing here resets it.
     */
    public static boolean AdsClose;
    /**
     * Static so other screens reach it through getAdsConstant; it is null until a LauncherScreen
     * onCreate runs in this process, which is why callers check for null.
     */
    public static AdsConstant adsConstant;

    public static synchronized AdsConstant getAdsConstant() {
        return adsConstant;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(LauncherScreen.this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.launcher_screen);
        AuthApplication.getInstance().LogFirebaseEvent("1","SplashActivity");

        // Must exist before fetchInterLoad, since initIntent reads getAdsConstant.
        adsConstant = new AdsConstant(LauncherScreen.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Runs on every launch; creating a channel whose id already exists does not add a
            // second channel.
            NotificationChannel channel = new NotificationChannel("default_notification_channel_id", "default_notification_channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        fetchInterLoad();

        // An empty handler consumes back so the user cannot leave during the one-second delay or
        // the ad load.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    public void fetchInterLoad() {
        // Only the first-run, online, not-purchased case skips initIntent here and hands control
        // to GdprClass instead.
        if (AppPref.IsFirstTime(getApplicationContext())) {
            if (ConnectivityReceiver.isConnected()) {
                if (!(AppConstant.isLifeTimePurchase() || AppConstant.isSubScribe())) {
                    new GdprClass(LauncherScreen.this);
                } else {
                    initIntent();
                }
            } else {
                initIntent();
            }
        } else {
            initIntent();
        }
    }

    public void initIntent() {
        // Handler() binds to the calling thread's looper, here the main thread, so the runnable
        // can start activities after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConnectivityReceiver.isConnected()) {
                    Log.e("TAG", "run: ======");
                    // Only an ad show type of "1" enables the splash ad; any other value goes
                    // straight on.
                    if (getAdsConstant().getAdsShowType().equals("1")) {
                        Log.e("TAG", "run-----: ======");
                        if (!(AppConstant.isLifeTimePurchase() || AppConstant.isSubScribe())) {
                            Log.e("TAG", "run-----: loadSplashInterAd");
                            loadSplashInterAd();
                        } else {
                            startMainActivity();
                        }
                    } else {
                        startMainActivity();
                    }
                } else {
                    startMainActivity();
                }
            }
        }, 1000);
    }

    private void loadSplashInterAd() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only a stored value of zeros alone, every purpose declined, skips the ad. A missing key
        // reads as the string "null", so loading goes ahead.
        String currentConsentStatus = sharedPreferences.getString("IABTCF_PurposeConsents", "null"); // "null" is the default value if the key is not found
        // The whole string must be zeros, as in "00000"; a value such as "01000" still loads the
        // ad.
        if (currentConsentStatus.matches("0+")) {
            startMainActivity();
        } else {

            AdRequest adRequest = new AdRequest.Builder().build();
            Log.e("TAG", "adRequest: =======");

            InterstitialAd.load(this, getAdsConstant().getInterAdId(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Log.e("TAG", "onAdLoaded: =======");
                    // The next activity is started and this one finished before show(), so the ad
                    // appears on top of the next screen.
                    startMainActivity();
                    interstitialAd.show(LauncherScreen.this);
                    // Registered after show(); only dismissal is handled, and it just sets
                    // AdsClose.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AdsClose = true;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Any load failure continues without an ad, so start-up never waits on it.
                    startMainActivity();
                }
            });
        }
    }


    public void startMainActivity() {

        // First launch goes to the introduction; later ones open TokenListFragment, started here
        // as an activity. finish() keeps the splash out of the back stack.
        if (AppPref.isFirstTimeLaunch(getApplicationContext())) {
            startActivity(new Intent(LauncherScreen.this, IntroductionScreen.class));
            finish();
        } else {
            startActivity(new Intent(LauncherScreen.this, TokenListFragment.class));
            finish();
        }
    }

}
