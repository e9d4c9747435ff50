/*
 * Robolectric test of the exit screen's three buttons. No finishes the activity, and rate starts a
 * VIEW intent for the app's market page. Yes finishes the activity and calls System.exit(0).
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minelix.twofa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    @Test
    public void noClosesRateOpensTheStorePageAndYesEndsTheApp() {
        ExitScreen exit = Robolectric.buildActivity(ExitScreen.class).setup().get();
        exit.findViewById(R.id.lin_no).performClick();
        assertTrue(exit.isFinishing());

        // A fresh activity is built because the first one is already finishing.
        exit = Robolectric.buildActivity(ExitScreen.class).setup().get();
        exit.findViewById(R.id.lin_rate).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.minelix.twofa", store.getDataString());

        // System.exit is turned into an exception so the test process survives it.
        SecurityManager previous = System.getSecurityManager();
        // Throwing from checkExit turns the exit into an observable exception carrying its status.
        // The empty checkPermission allows every other check, including restoring the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            exit.findViewById(R.id.lin_yes).performClick();
            // Reached only if the click never attempted to exit.
            fail("Yes did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
            assertTrue(exit.isFinishing());
        } finally {
            // Restores the previous manager even on failure, so later tests run with normal exit
            // behaviour.
            System.setSecurityManager(previous);
        }
    }
}
