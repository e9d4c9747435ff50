/*
 * Robolectric tests of the import/export screen. They cover the purchase gate, the media
 * permission request, and a round trip: posted tokens are exported to a JSON file in Downloads,
 * then imported back after the stored accounts are deleted. The helpers open, app, KEY, snackbar,
 * waitFor, idle and stored come from OpenedScreens.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.TokenData.TokenProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportExportScreenTest extends OpenedScreens {

    @Test
    public void unpaidUsersReachThePurchaseScreenFromBothActions() {
        // Without a recorded purchase, both buttons start PurchaseScreen instead of acting.
        ImportExportScreen screen = open(ImportExportScreen.class, null);
        screen.findViewById(R.id.btnExportFile).performClick();
        assertEquals(PurchaseScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btnImportFile).performClick();
        assertEquals(PurchaseScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportWritesTheTokensToDownloadsAndImportAddsThemBack() throws Exception {
        // A recorded purchase of the app's product id unlocks both actions.
        BillingClient.recordTestPurchase(app.getString(R.string.PURCHASE_ID));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.isDirectory());

        // Export asks for the media permission first, and with no account has nothing to write.
        ImportExportScreen screen = open(ImportExportScreen.class, null);
        screen.findViewById(R.id.btnExportFile).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(request.requestedPermissions));
        // A denied result must surface as the "Permission Denied" snackbar.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", snackbar(screen));
        // Once the permission is granted, the second click gets past the permission step and stops
        // at the empty-data check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.btnExportFile).performClick();
        assertEquals("There is no data for uploading", snackbar(screen));

        // The list fragment takes TokenEvents from the bus, so posting the URIs adds the accounts.
        TokenListFragment list = open(TokenListFragment.class, null);
        // The URIs are written in the exact form the export produces, so the file can be compared
        // as plain text. The second is HOTP with SHA256, 8 digits and counter 3.
        List<String> uris = Arrays.asList("otpauth://totp/Git%3Aalice?secret=" + KEY + "&issuer=Git&algorithm=SHA1&digits=6&period=30&icon=logo_github",
                "otpauth://hotp/Mail%3Abob?secret=" + KEY + "&algorithm=SHA256&digits=8&counter=3");
        for (String uri : uris) {
            AuthApplication.getBus().post(new TokenEvent(uri));
        }
        RecyclerView rows = list.findViewById(R.id.rv_token_list);
        // Waits until the list shows both rows before exporting.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.btnExportFile).performClick();
        // Export is done when exactly one file exists and the "Export" dialog is showing.
        waitFor(() -> downloads.listFiles().length == 1 && "Export".equals(dialogTitle()));
        File export = downloads.listFiles()[0];
        // The name holds an eight-digit group and a six-digit group between the fixed prefix and
        // .json.
        assertTrue(export.getName().matches("sampleAuthenticator__\\d{8}_\\d{6}\\.json"));
        // The file is a JSON array of the token URIs in list order.
        assertEquals(new JSONArray(uris).toString(), new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8));

        // On a device without these accounts, the file picked for import brings them back.
        app.getContentResolver().delete(TokenProvider.CONTENT_URI, null, null);
        importFile(screen, export);
        assertEquals("Import Successful", dialogTitle());
        // Import restores the same URIs in the same order.
        assertEquals(uris, stored());

        File notJson = new File(downloads, "notes.txt");
        Files.write(notJson.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
        // A file that is not JSON reports "Import Error" and leaves the stored accounts untouched.
        importFile(screen, notJson);
        assertEquals("Import Error", dialogTitle());
        assertEquals(uris, stored());
    }

    @Test
    public void anInterruptedPermissionRequestIsADenial() {
        BillingClient.recordTestPurchase(app.getString(R.string.PURCHASE_ID));
        ImportExportScreen screen = open(ImportExportScreen.class, null);
        screen.findViewById(R.id.btnExportFile).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Empty permission and result arrays, as for an interrupted request, must be handled as a
        // denial.
        screen.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("Permission Denied", snackbar(screen));
    }

    private static void importFile(ImportExportScreen screen, File file) {
        screen.findViewById(R.id.btnImportFile).performClick();
        // Import launches an ACTION_GET_CONTENT picker. The test answers it with the file's URI
        // and idles until the result is handled.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reports null when no dialog is showing or the dialog has no alertTitle view.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
