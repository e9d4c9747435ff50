/*
 * Tests how the token list works with the rating prompt, the purchase screen, ads and automatic
 * Drive backup. Tokens reach the list as events posted on the application bus, and post idles the
 * main looper so the list's subscribers run. The Drive tests start a local replacement server,
 * sign in on the backup screen, switch auto backup on, and then poll the server until a backup
 * appears. tearDown ends every opened activity and resets the static ad flag and the Drive URL
 * property, so no test sees another test's state.
 */
package com.minelix.twofa.FragView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.minelix.twofa.ActScreen.GenerateNewTokenScreen;
import com.minelix.twofa.ActScreen.LauncherScreen;
import com.minelix.twofa.ActScreen.PasswordGeneratorScreen;
import com.minelix.twofa.ActScreen.PurchaseScreen;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppAds.Utils.RatingDialog;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.replacement.DriveReplacementServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The token list's joins with the other parts: the rating prompt, the purchase entry points and
 * the automatic Drive backup.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenListFlowsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every activity controller opened by a test, so tearDown can end all of them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        LauncherScreen.AdsClose = false;
        System.clearProperty("twofa.drive.url");
    }

    @Test
    public void likeOpensTheRatingDialogAndCancelPostponesThePrompt() throws InterruptedException {
        TokenListFragment list = open(TokenListFragment.class, null);
        // The list loads its tokens in the background; the prompt comes with its first update.
        for (int i = 0; i < 500 && ((RecyclerView) list.findViewById(R.id.rv_token_list)).getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        post("otpauth://totp/GitHub:alice?secret=JBFHX9CSUMMI2IFV");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.lin_cancel).performClick();
        assertTrue(!prompt.isShowing());

        post("otpauth://totp/GitHub:bob?secret=JBFHX9CSUMMI2IFV");
        // A cancelled prompt is not shown again at once, so the latest dialog is still the one
        // that was cancelled.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);

        // Once the cancel is two days old the prompt is back, and "like" hands on to the rating dialog.
        PrefUtil.getInstance().putLong("date_first_launch_rate", System.currentTimeMillis() - Duration.ofDays(2).plusMinutes(1).toMillis());
        post("otpauth://totp/GitHub:carol?secret=JBFHX9CSUMMI2IFV");
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != prompt && again.isShowing());
        again.findViewById(R.id.lin_yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuRowsAndPurchaseEntryPointsOpenTheirScreensAndPaidUsersSeeNoPremiumEntryOrAds() {
        TokenListFragment list = open(TokenListFragment.class, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_purchase_pro).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.adContainerView).getVisibility());
        list.findViewById(R.id.img_purchase_pro).performClick();
        assertEquals(PurchaseScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.img_password_generator).performClick();
        assertEquals(PasswordGeneratorScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // After the splash interstitial is closed, the token list opens the purchase screen.
        LauncherScreen.AdsClose = true;
        ActivityController<TokenListFragment> controller = Robolectric.buildActivity(TokenListFragment.class).setup();
        controllers.add(controller);
        // The list waits before opening the purchase screen, so the main looper clock is advanced
        // 500 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent purchase = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PurchaseScreen.class.getName(), purchase.getComponent().getClassName());
        assertEquals("true", purchase.getStringExtra("isPurchaseSplashInter"));

        // Records a purchase of the app's product id. The pause and resume then make the list
        // check the purchase again.
        BillingClient.recordTestPurchase(list.getString(R.string.PURCHASE_ID));
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.img_purchase_pro).getVisibility());
        // The parent of the premium button is hidden as well, so no empty container is left
        // behind.
        assertEquals(View.GONE, ((View) controller.get().findViewById(R.id.img_purchase_pro).getParent()).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.adContainerView).getVisibility());
    }

    @Test
    public void withAutoBackupOnAddingATokenUploadsANewBackup() throws Exception {
        DriveReplacementServer server = signedInWithAutoBackup();
        try {
            TokenListFragment list = open(TokenListFragment.class, null);
            GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, null);
            ((EditText) form.findViewById(R.id.edt_label)).setText("GitHub");
            ((EditText) form.findViewById(R.id.edt_user_name)).setText("alice");
            ((EditText) form.findViewById(R.id.edt_secret_key)).setText("JBFHX9CSUMMI2IFV");
            // Storing the form posts the token, and with auto backup on this must upload a new
            // backup without any other action.
            form.findViewById(R.id.lin_store).performClick();
            assertTrue(latestBackup(server).contains("alice"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withAutoBackupOnAScannedTokenIsInTheUploadedBackup() throws Exception {
        DriveReplacementServer server = signedInWithAutoBackup();
        try {
            TokenListFragment list = open(TokenListFragment.class, null);
            // The camera permission is granted first so the scan button starts the scanner rather
            // than a permission request.
            shadowOf(list).grantPermissions(Manifest.permission.CAMERA);
            list.findViewById(R.id.fb_more_option).performClick();
            list.findViewById(R.id.img_barcode_scan).performClick();
            ShadowActivity.IntentForResult scanner = shadowOf(list).getNextStartedActivityForResult();
            // Answers the scanner as if it had read this otpauth URI from a QR code.
            shadowOf(list).receiveResult(scanner.intent, Activity.RESULT_OK,
                    new Intent().putExtra("ExtraQr", "otpauth://totp/GitHub:scanned?secret=JBFHX9CSUMMI2IFV"));
            assertTrue(latestBackup(server).contains("scanned"));
        } finally {
            server.stop();
        }
    }

    /** A Drive replacement, an account signed in on the backup screen and its auto backup switched on. */
    private DriveReplacementServer signedInWithAutoBackup() throws Exception {
        // Starts the Drive replacement in a temporary folder and points the app at it through the
        // system property that tearDown clears.
        DriveReplacementServer server = DriveReplacementServer.start(0, folder.newFolder("drive"));
        System.setProperty("twofa.drive.url", server.getUrl());
        GoogleBackupRestoreScreen backup = open(GoogleBackupRestoreScreen.class, null);
        backup.findViewById(R.id.LayoutSignIn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(backup).getNextStartedActivityForResult();
        shadowOf(backup).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", "someone@example.com"));
        ((SwitchCompat) backup.findViewById(R.id.switchAutoBackup)).setChecked(true);
        return server;
    }

    /** The text of the first backup that reaches Drive. */
    private String latestBackup(DriveReplacementServer server) throws Exception {
        // The test's own client, with a fixed bearer header, reads the same files that the app
        // uploads.
        RepositoryGoogleDriveApiData drive = new RepositoryGoogleDriveApiData(new Drive.Builder(new NetHttpTransport(),
                GsonFactory.getDefaultInstance(), request -> request.getHeaders().setAuthorization("Bearer test"))
                .setRootUrl(server.getUrl()).build());
        // Polls up to 500 times, 10 ms apart, until any backup exists, then asserts that one does
        // so a timeout fails clearly.
        for (int i = 0; i < 500 && drive.getLatestBackup() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(drive.getLatestBackup());
        File copy = folder.newFile();
        drive.downloadBackup(drive.getLatestBackup().getId(), copy);
        // ISO-8859-1 maps each byte to one character, so the raw SQLite file can be searched for a
        // label as plain text.
        return new String(java.nio.file.Files.readAllBytes(copy.toPath()), "ISO-8859-1");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent builds the activity with the launch intent Robolectric gives it by
        // default.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Idles after setup so work posted during creation has run before the test touches the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void post(String uri) {
        AuthApplication.getBus().post(new TokenEvent(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
