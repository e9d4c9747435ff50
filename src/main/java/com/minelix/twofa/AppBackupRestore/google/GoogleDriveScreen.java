package com.minelix.twofa.AppBackupRestore.google;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.api.services.drive.Drive;

// SKELETON: compile surface only; its issue replaces this body.
public abstract class GoogleDriveScreen extends AppCompatActivity {

    protected void onGoogleSignedInSuccess(GoogleSignInAccount account) {
    }

    protected abstract void onGoogleDriveSignedInSuccess(Drive driveService);

    protected abstract void onGoogleDriveSignedInFailed(ApiException exception);
}
