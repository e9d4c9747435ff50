/*
 * Launches the app through the package's launch intent and checks where the splash sends it: to
 * the introduction on the first launch and to the token list once the first-launch flag is
 * cleared. startFromLauncher resolves the launcher activity class from the manifest at run time.
 * It checks that setup created the ads settings and the default notification channel, then
 * advances the main looper so the delayed start fires.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.FragView.TokenListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app the way the launcher does: the MAIN/LAUNCHER intent from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity class is only known from the manifest at run time, so the cast to Class of
     * Activity is unchecked.
     */
    @SuppressWarnings("unchecked")
    private Intent startFromLauncher() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        assertNotNull(LauncherScreen.getAdsConstant());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default_notification_channel_id"));
        // One second of looper time is enough for the splash to start its next screen in both
        // cases tested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop().destroy();
        return next;
    }

    @Test
    public void firstLaunchGoesToTheIntroductionAndLaterLaunchesToTheTokenList() throws Exception {
        // No active network, so the first launch is checked while offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(IntroductionScreen.class.getName(), startFromLauncher().getComponent().getClassName());

        // Clearing the flag turns the same launch path toward the token list.
        AppPref.markFirstTimeLaunch(app, false);
        assertEquals(TokenListFragment.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
