/*
 * Checks where the launcher goes on its first start while a network connection is present. The
 * test confirms both preconditions, builds the launcher through its full lifecycle and sees that
 * nothing has started yet. It then advances the main looper clock by one second and expects the
 * introduction screen to be started and the launcher to be finishing.
 */
package com.minelix.twofa.AppAds.Consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.minelix.twofa.ActScreen.IntroductionScreen;
import com.minelix.twofa.ActScreen.LauncherScreen;
import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.AppAds.Utils.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GdprClassTest {

    @Test
    public void firstOnlineLaunchGathersConsentThenGoesOn() {
        assertTrue(ConnectivityReceiver.isConnected());
        assertTrue(AppPref.IsFirstTime(RuntimeEnvironment.getApplication()));
        ActivityController<LauncherScreen> controller = Robolectric.buildActivity(LauncherScreen.class).setup();
        LauncherScreen launcher = controller.get();
        // Nothing may be started before the clock moves. The check after the idle depends on the
        // hand-off being delayed rather than made during setup.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroductionScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        controller.pause().stop().destroy();
    }
}
