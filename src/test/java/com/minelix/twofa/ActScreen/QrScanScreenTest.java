/*
 * Robolectric tests of QrScanScreen, opened from the token list's scan button for a result. Scans
 * are simulated by posting a decode-succeeded message, carrying a BarcodeResult, to the barcode
 * view's own result handler, as the camera decoder would. An unreadable code brings up a dialog,
 * and scanning stays paused until its continue button is pressed; the read-guide button opens
 * GuideScreen instead. A valid otpauth code, or a Google export QR, ends up in the stored token
 * list once the result reaches the list.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrScanScreenTest extends OpenedScreens {

    @Test
    public void invalidCodeShowsTheDialogAndAfterContinueAValidCodeIsAdded() {
        // Opens the token list first, because the scanner must be started by it to get the intent
        // and request code the list expects back.
        TokenListFragment list = open(TokenListFragment.class, null);
        QrScanScreen scanner = openScanner(list);

        // A plain web address is not a token URI, so the invalid-code dialog appears.
        scan(scanner, "https://example.com/not-a-token");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Scanning waits for the user: a code seen now is not taken.
        scan(scanner, "otpauth://totp/Git:alice?secret=" + KEY);
        assertFalse(scanner.isFinishing());

        // Reading the guide closes the dialog and starts GuideScreen.
        dialog.findViewById(R.id.relReadGuideScanning).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(GuideScreen.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // Once the dialog has closed, scanning is live again, and another bad code shows the same
        // Dialog instance again.
        scan(scanner, "not a token either");
        assertTrue(dialog.isShowing());
        // Continue closes the dialog and resumes scanning, so the next valid code is taken.
        dialog.findViewById(R.id.relContinueScanning).performClick();
        assertFalse(dialog.isShowing());

        scan(scanner, "otpauth://totp/Git:alice?secret=" + KEY);
        returnTo(list, scanner);
        // The stored URI has the issuer colon percent-encoded as %3A, with SHA1, 6 digits and a
        // 30-second period appended as defaults.
        assertEquals(Arrays.asList("otpauth://totp/Git%3Aalice?secret=" + KEY + "&algorithm=SHA1&digits=6&period=30"), stored());
    }

    @Test
    public void googleExportFromTheCameraAddsEveryAccount() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        QrScanScreen scanner = openScanner(list);

        // The export payload from GoogleAuthInfoTest holds two accounts, and one scan stores both.
        scan(scanner, "otpauth-migration://offline?data=" + GoogleAuthInfoTest.exportData());
        returnTo(list, scanner);
        assertEquals(2, stored().size());
    }

    /** The scanner as the token list's scan button opens it. */
    private QrScanScreen openScanner(TokenListFragment list) {
        // Camera permission is granted up front, so the click goes straight to starting the
        // scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The scan button sits in the options opened by fb_more_option, so that button is clicked
        // first.
        list.findViewById(R.id.fb_more_option).performClick();
        list.findViewById(R.id.img_barcode_scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the scanner for a result with request code 283.
        assertEquals(283, started.requestCode);
        // The scanner is built from the list's own intent, so it sees the same extras as on a
        // device.
        return open(QrScanScreen.class, started.intent);
    }

    /** The camera's decoder hands a decoded frame to the scanner view, as on a device. */
    private static void scan(QrScanScreen scanner, String text) {
        DecoratedBarcodeView view = scanner.findViewById(R.id.camera_preview);
        // resultHandler is a private field of the barcode view, read by reflection. A
        // zxing_decode_succeeded message sent to it takes the same path as a real frame decoded on
        // the camera thread.
        Handler decoded = ReflectionHelpers.getField(view.getBarcodeView(), "resultHandler");
        Message.obtain(decoded, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // Delivers the message and anything it posts, such as the dialog or the finish, before the
        // caller asserts.
        idle();
    }
}
