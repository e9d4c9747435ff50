/*
 * Base Activity holding the Google sign-in flow. Subclasses call startGoogleDriveSignIn, the
 * picker's answer comes back to onActivityResult, and onGoogleSignedInSuccess turns the account
 * into a Drive client passed to onGoogleDriveSignedInSuccess. Any failure, or no account at all,
 * goes to onGoogleDriveSignedInFailed instead. Subclasses may also call onGoogleSignedInSuccess
 * directly with a cached account. One lazily built sign-in client is shared by sign-in and
 * sign-out.
 */
package com.minelix.twofa.AppBackupRestore.google;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.minelix.twofa.R;

import java.util.Collections;

/**
 * Screen that signs in to Google and hands its subclass a Drive client for the signed-in account.
 * The Drive client talks to Drive's own root URL unless the system property twofa.drive.url points
 * it at another server, such as the replacement in stubs/.
 */
public abstract class GoogleDriveScreen extends AppCompatActivity {

    /**
     * Marks the picker's result among the results reaching onActivityResult; results with any
     * other request code are passed over.
     */
    private static final int REQUEST_CODE_SIGN_IN = 400;
    /**
     * Created on first use by getGoogleSignInClient and reused afterwards.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * Backups live in the app's hidden Drive folder, so only that scope is asked for.
     */
    private GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            // requestEmail makes the account carry the address that the subclass displays.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        }
        return googleSignInClient;
    }

    /**
     * Opens the account picker. Its answer arrives in onActivityResult.
     */
    protected void startGoogleDriveSignIn() {
        startActivityForResult(getGoogleSignInClient().getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    protected void startGoogleDriveSignOut(OnCompleteListener<Void> listener) {
        // The listener is bound to this Activity, so it is not called after the Activity stops.
        getGoogleSignInClient().signOut().addOnCompleteListener(this, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            try {
                // getResult throws ApiException when the picker is cancelled or fails, so
                // cancelling also ends in onGoogleDriveSignedInFailed.
                onGoogleSignedInSuccess(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            } catch (ApiException e) {
                onGoogleDriveSignedInFailed(e);
            }
        }
    }

    /**
     * Builds the Drive client at once, so onGoogleDriveSignedInSuccess has run when this returns.
     * Without an account (none signed in) onGoogleDriveSignedInFailed gets SIGN_IN_REQUIRED.
     */
    protected void onGoogleSignedInSuccess(GoogleSignInAccount account) {
        if (account == null) {
            // Builds the same exception type the picker path delivers, so subclasses handle both
            // cases alike.
            onGoogleDriveSignedInFailed(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            return;
        }
        // Every request carries an OAuth token of the signed-in account for the app's Drive folder.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        // Building the client makes no network call; the first request happens in the repository.
        Drive googleDriveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(System.getProperty("twofa.drive.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(getString(R.string.app_name))
                .build();
        onGoogleDriveSignedInSuccess(googleDriveService);
    }

    /**
     * Runs on the main thread, whether reached from onActivityResult or from a direct
     * onGoogleSignedInSuccess call.
     */
    protected abstract void onGoogleDriveSignedInSuccess(Drive driveService);

    /**
     * Receives picker failures, and SIGN_IN_REQUIRED when there is no account.
     */
    protected abstract void onGoogleDriveSignedInFailed(ApiException exception);
}
