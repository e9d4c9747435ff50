/*
 * Serves as the base for the scan, gallery and import/export tests. open builds and sets up a
 * screen, keeps its controller so closeScreens can tear it down after the test, and idles the
 * looper before handing the activity back. stored reads the accounts through the token content
 * provider in sortOrder, and returnTo passes a finished screen's result code and intent to its
 * caller. closeScreens also clears QrScanScreen.isGoogleExport, a static that would otherwise
 * carry into the next test.
 */
package com.minelix.twofa.ActScreen;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenProvider;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the scan, gallery and import/export tests share: the screens they open, closed after
 * each test, and the accounts stored.
 */
abstract class OpenedScreens {

    /**
     * A fixed key shared by the subclasses' tests.
     */
    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened through open, kept until closeScreens destroys them after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        QrScanScreen.isGoogleExport = false;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The key URIs of the stored accounts, in list order. */
    List<String> stored() {
        List<String> uris = new ArrayList<>();
        for (Token token : cupboard().withContext(app).query(TokenProvider.CONTENT_URI, Token.class).orderBy("sortOrder").list()) {
            uris.add(token.toString());
        }
        return uris;
    }

    /** A finished screen's result, handed to the screen that started it. */
    static void returnTo(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        // receiveResult uses the screen's own starting intent to find the matching request. The
        // idle then runs the caller's result handling.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The snackbar's text once it is up; then waits until it is gone. */
    static String snackbar(Activity activity) {
        idle();
        // Looked up while the snackbar is shown, and the reference is kept, so its text can still
        // be read after the 5 s wait lets it go. The result is null if no snackbar appeared.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text == null ? null : text.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 1500 times, 10 ms apart, which is about 15 s. The sleep gives background
        // threads time, and the idle runs main-thread callbacks. The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
