/*
 * Runs the Google Drive backup screen against a local Drive replacement server whose files live in
 * a temporary folder. setUp starts the server and points the app at its URL through a system
 * property. The test also keeps its own repository client, which it uses to read what reached the
 * server. Each test opens screens through open(), signs in by answering the account picker, and
 * clicks backup or restore. waitWhileBusy then polls until the progress view is gone, and the
 * resulting database files are read with labelsIn. The static isAutoBackup flag is shared by every
 * instance of the screen, so it is reset both before and after each test.
 */
package com.minelix.twofa.AppBackupRestore;

import static android.os.Looper.getMainLooper;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.replacement.DriveReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GoogleBackupRestoreScreenTest {

    private static final String EMAIL = "someone@example.com";

    /**
     * Gives each test a fresh folder for the server's files and for downloaded copies, so no
     * backup carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DriveReplacementServer server;
    // The test's own look at the server, through the app's repository.
    private RepositoryGoogleDriveApiData drive;
    /**
     * Every activity controller opened by a test, so tearDown can end all of them before the
     * server stops.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = DriveReplacementServer.start(0, folder.newFolder("drive"));
        System.setProperty("twofa.drive.url", server.getUrl());
        // The test's client sends a fixed bearer header, so it can read the same files that the
        // app uploads.
        drive = new RepositoryGoogleDriveApiData(new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer test")).setRootUrl(server.getUrl()).build());
        GoogleBackupRestoreScreen.isAutoBackup = false;
    }

    @After
    public void tearDown() {
        // Activities are destroyed before the server stops, so no screen is left with a request
        // going to a closed server.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("twofa.drive.url");
        GoogleBackupRestoreScreen.isAutoBackup = false;
    }

    @Test
    public void signInAndBackUpPutsTheDatabaseOnDriveWithItsDate() throws Exception {
        GoogleBackupRestoreScreen activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutsignInDetail).getVisibility());

        signIn(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutSignIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutsignInDetail).getVisibility());
        assertEquals(EMAIL, text(activity, R.id.txtSignId));

        addToken(activity, "alice");
        activity.findViewById(R.id.imgBackup).performClick();
        waitWhileBusy(activity);
        File first = drive.getLatestBackup();
        assertEquals(ManagePwdHelper.DBNAME, first.getName());
        assertEquals(Collections.singletonList("alice"), labelsIn(download(first)));
        // The expected date text is built from the modified time that Drive reports, using the
        // screen's own pattern. For example, a backup modified at 09:05 in the evening shows as
        // "hh:mm a", that is 09:05 PM, after the last-sync label.
        assertEquals(activity.getString(R.string.last_sync_at) + " " + new SimpleDateFormat("dd MMM yyyy, hh:mm a",
                Locale.getDefault()).format(new Date(first.getModifiedTime().getValue())), text(activity, R.id.txtBackupDate));
        assertEquals("Backup successful", ShadowToast.getTextOfLatestToast());

        // A new backup replaces the old one on Drive.
        addToken(activity, "bob");
        activity.findViewById(R.id.imgBackup).performClick();
        waitWhileBusy(activity);
        File second = drive.getLatestBackup();
        assertNotEquals(first.getId(), second.getId());
        assertEquals(Arrays.asList("alice", "bob"), labelsIn(download(second)));
        // The first backup's id can no longer be downloaded, which shows the upload replaced it
        // rather than adding a second file.
        assertThrows(IOException.class, () -> download(first));

        // The app's requests carry the signed-in account's token: Drive refuses one without.
        Drive anonymous = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null).setRootUrl(server.getUrl()).build();
        GoogleJsonResponseException refused = assertThrows(GoogleJsonResponseException.class,
                () -> new RepositoryGoogleDriveApiData(anonymous).getLatestBackup());
        assertEquals(401, refused.getStatusCode());
    }

    @Test
    public void restoreBringsBackTheBackupAndMergesWhatWasAddedSince() throws Exception {
        // The token list is opened before the backup screen and stays alive, so the restore has a
        // running list to update.
        ActivityController<TokenListFragment> listController = Robolectric.buildActivity(TokenListFragment.class).setup();
        controllers.add(listController);
        GoogleBackupRestoreScreen activity = open();
        signIn(activity);
        addToken(activity, "alice");
        activity.findViewById(R.id.imgBackup).performClick();
        waitWhileBusy(activity);
        // alice is removed and bob is added after the backup. This way the restored database must
        // contain a token that only the backup held, plus one that only the device held.
        activity.getContentResolver().delete(TokenProvider.CONTENT_URI, "label = ?", new String[]{"alice"});
        addToken(activity, "bob");

        activity.findViewById(R.id.imgRestore).performClick();
        waitWhileBusy(activity);
        assertEquals("Restore successful", ShadowToast.getTextOfLatestToast());
        // alice is back from the backup, and bob, added since, is merged back through the token list.
        assertEquals(Arrays.asList("alice", "bob"), labelsIn(activity.getDatabasePath(ManagePwdHelper.DBNAME)));
        activity.finish();
        // Pausing and resuming makes the list read the database again before its rows are counted.
        listController.pause().resume();
        assertEquals(Arrays.asList("(alice)", "(bob)"), rowsOf(listController.get(), 2));
    }

    @Test
    public void restoreOfATokenDeletedSinceShowsItOnTheTokenList() throws Exception {
        ActivityController<TokenListFragment> listController = Robolectric.buildActivity(TokenListFragment.class).setup();
        controllers.add(listController);
        GoogleBackupRestoreScreen activity = open();
        signIn(activity);
        addToken(activity, "alice");
        addToken(activity, "bob");
        activity.findViewById(R.id.imgBackup).performClick();
        waitWhileBusy(activity);
        activity.getContentResolver().delete(TokenProvider.CONTENT_URI, "label = ?", new String[]{"bob"});
        // The open list drops bob at once when the provider row is deleted. This is the state that
        // the restore must then correct without any pause or resume.
        assertEquals(Collections.singletonList("(alice)"), rowsOf(listController.get(), 1));

        activity.findViewById(R.id.imgRestore).performClick();
        waitWhileBusy(activity);
        assertEquals("Restore successful", ShadowToast.getTextOfLatestToast());
        // Nothing else reloads the list while it stays open: the restore itself must tell it.
        activity.finish();
        assertEquals(Arrays.asList("(alice)", "(bob)"), rowsOf(listController.get(), 2));
    }

    // The user names that the token list shows once it holds the expected count of rows.
    private static List<String> rowsOf(TokenListFragment list, int count) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv_token_list);
        for (int i = 0; i < 500 && rows.getChildCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtUserName)).getText().toString());
        }
        return names;
    }

    @Test
    public void driveFailuresAndAMissingBackupAreReportedAndChangeNothing() throws Exception {
        GoogleBackupRestoreScreen activity = open();
        signIn(activity);
        // The database file must not appear in the files directory when a restore fails or finds
        // nothing.
        java.io.File target = new java.io.File(activity.getFilesDir(), ManagePwdHelper.DBNAME);

        activity.findViewById(R.id.imgRestore).performClick();
        waitWhileBusy(activity);
        assertEquals("No backup found", ShadowToast.getTextOfLatestToast());
        assertFalse(target.exists());

        // With the server stopped, every later request fails, so both the backup and the restore
        // must take their error paths.
        server.stop();
        activity.findViewById(R.id.imgBackup).performClick();
        waitWhileBusy(activity);
        assertEquals("Something went wrong, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txtBackupDate));
        // A failed backup must leave the auto-backup flag unset, as it was reset in setUp.
        assertFalse(GoogleBackupRestoreScreen.isAutoBackup);

        // The restore's error toast has the same text as the backup's. Clearing the toasts makes
        // sure the next assertion sees a new one.
        ShadowToast.reset();
        activity.findViewById(R.id.imgRestore).performClick();
        waitWhileBusy(activity);
        assertEquals("Something went wrong, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(target.exists());
    }

    @Test
    public void cancelledSignInAndLogOutLeaveNoAccount() {
        GoogleBackupRestoreScreen activity = open();
        activity.findViewById(R.id.LayoutSignIn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the picker leaves the sign-in layout showing and records no account.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutSignIn).getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        signIn(activity);
        activity.findViewById(R.id.LogOutTxt).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutsignInDetail).getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        // A newly opened screen must also start signed out, so logging out is not only a change in
        // this screen's views.
        assertEquals(View.VISIBLE, open().findViewById(R.id.LayoutSignIn).getVisibility());
    }

    @Test
    public void withAutoBackupOnAddingATokenUploadsANewBackup() throws Exception {
        GoogleBackupRestoreScreen activity = open();
        signIn(activity);
        // Clicking the switch stores the auto-backup preference that the backup path reads.
        activity.findViewById(R.id.switchAutoBackup).performClick();
        assertTrue(PrefUtil.getInstance().getBoolean("isSwitchAutoBackupKey", false));

        // As GenerateNewTokenScreen does once the token is posted: a plain instance, the screen's
        // repository. Without a signed-in account the repository is null and nothing happens.
        AdMobSavedPref adMobSavedPref = new AdMobSavedPref(activity);
        addToken(activity, "alice");
        // The null repository stands for the signed-out case and must upload nothing. Only the
        // following call, with the signed-in screen's repository, uploads.
        new GoogleBackupRestoreScreen().BackupProcessMethod(activity, null, adMobSavedPref);
        new GoogleBackupRestoreScreen().BackupProcessMethod(activity, activity.repository, adMobSavedPref);
        // Polls up to 1000 times, 10 ms apart, for the upload to set the static flag, which marks
        // the backup as current.
        for (int i = 0; i < 1000 && !GoogleBackupRestoreScreen.isAutoBackup; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        File backup = drive.getLatestBackup();
        assertEquals(Collections.singletonList("alice"), labelsIn(download(backup)));

        // With the backup current, opening the screen again uploads nothing; after a token is
        // deleted (AuthTokenAdp clears isAutoBackup) it backs up at once.
        waitWhileBusy(open());
        assertEquals(backup.getId(), drive.getLatestBackup().getId());
        activity.getContentResolver().delete(TokenProvider.CONTENT_URI, "label = ?", new String[]{"alice"});
        // The flag is cleared by hand, standing in for the adapter's delete path, so that the next
        // open of the screen backs up at once.
        GoogleBackupRestoreScreen.isAutoBackup = false;
        GoogleBackupRestoreScreen reopened = open();
        assertEquals(EMAIL, text(reopened, R.id.txtSignId));
        waitWhileBusy(reopened);
        assertEquals(Collections.emptyList(), labelsIn(download(drive.getLatestBackup())));
    }

    /**
     * Builds the screen through its full lifecycle and records the controller, so tearDown can
     * destroy it.
     */
    private GoogleBackupRestoreScreen open() {
        ActivityController<GoogleBackupRestoreScreen> controller = Robolectric.buildActivity(GoogleBackupRestoreScreen.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    // Answers the sign-in stand-in's account picker with EMAIL.
    private static void signIn(GoogleBackupRestoreScreen activity) {
        // Clicking the sign-in layout starts the picker for a result. The picker's action is
        // checked before it is answered as if the account had been picked.
        activity.findViewById(R.id.LayoutSignIn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", EMAIL));
    }

    /**
     * Idles once first so the click's posted work can show the progress view. It then polls up to
     * 1000 times, 10 ms apart, while the view is visible, and fails if the view never becomes
     * GONE.
     */
    private static void waitWhileBusy(Activity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.progress_rel);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 1000 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Inserts a token through the app's content provider, so the app's observers see the change
     * just as they would for a token added in the app. The label is taken from the account part of
     * the otpauth URI.
     */
    private static void addToken(Activity activity, String label) throws Exception {
        cupboard().withContext(activity).put(TokenProvider.CONTENT_URI, new Token("otpauth://totp/Example:" + label + "?secret=JBFHX9CSUMMI2IFV"));
    }

    /**
     * Downloads into a fresh temporary file. An unknown id makes this throw IOException, which the
     * replace check depends on.
     */
    private java.io.File download(File backup) throws IOException {
        java.io.File file = folder.newFile();
        drive.downloadBackup(backup.getId(), file);
        return file;
    }

    /**
     * Opens the SQLite file directly and returns its token labels in sorted order, so callers can
     * compare against fixed lists whatever the insert order was.
     */
    private static List<String> labelsIn(java.io.File database) {
        assertNotNull(database);
        List<String> labels = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor cursor = db.rawQuery("SELECT label FROM Token ORDER BY label", null)) {
            while (cursor.moveToNext()) {
                labels.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return labels;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
