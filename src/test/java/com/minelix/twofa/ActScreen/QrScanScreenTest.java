package com.minelix.twofa.ActScreen;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfoTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrScanScreenTest {

    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        QrScanScreen.isGoogleExport = false;
    }

    @Test
    public void invalidCodeShowsTheDialogAndAfterContinueAValidCodeIsAdded() {
        TokenListFragment list = openList();
        QrScanScreen scanner = openScanner(list);

        scan(scanner, "https://example.com/not-a-token");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Scanning waits for the user: a code seen now is not taken.
        scan(scanner, "otpauth://totp/Git:alice?secret=" + KEY);
        assertFalse(scanner.isFinishing());

        dialog.findViewById(R.id.relReadGuideScanning).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(GuideScreen.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        scan(scanner, "not a token either");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.relContinueScanning).performClick();
        assertFalse(dialog.isShowing());

        scan(scanner, "otpauth://totp/Git:alice?secret=" + KEY);
        returnTo(list, scanner);
        assertEquals(Arrays.asList("otpauth://totp/Git%3Aalice?secret=" + KEY + "&algorithm=SHA1&digits=6&period=30"), uris(list));
    }

    @Test
    public void googleExportFromTheCameraAddsEveryAccount() throws IOException {
        TokenListFragment list = openList();
        QrScanScreen scanner = openScanner(list);

        scan(scanner, "otpauth-migration://offline?data=" + GoogleAuthInfoTest.exportData());
        returnTo(list, scanner);
        assertEquals(Arrays.asList(
                "otpauth://totp/alice%40example.com?secret=" + KEY + "&issuer=Example&algorithm=SHA1&digits=6&period=30",
                "otpauth://hotp/Mail%3Abob?secret=" + KEY + "&algorithm=SHA256&digits=8&counter=5"), uris(list));
    }

    private TokenListFragment openList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return open(TokenListFragment.class, null);
    }

    /** The scanner as the token list's scan button opens it. */
    private QrScanScreen openScanner(TokenListFragment list) {
        list.findViewById(R.id.fb_more_option).performClick();
        list.findViewById(R.id.img_barcode_scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(283, started.requestCode);
        return open(QrScanScreen.class, started.intent);
    }

    /** The camera's decoder hands a decoded frame to the scanner view, as on a device. */
    private static void scan(QrScanScreen scanner, String text) {
        DecoratedBarcodeView view = scanner.findViewById(R.id.camera_preview);
        Handler decoded = ReflectionHelpers.getField(view.getBarcodeView(), "resultHandler");
        Message.obtain(decoded, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        idle();
    }

    private static void returnTo(TokenListFragment list, QrScanScreen scanner) {
        assertTrue(scanner.isFinishing());
        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list).receiveResult(scanner.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    private static List<String> uris(Activity activity) {
        List<String> uris = new ArrayList<>();
        for (Token token : cupboard().withContext(activity).query(TokenProvider.PARSE, Token.class).orderBy("sortOrder").list()) {
            uris.add(token.toString());
        }
        return uris;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
