package com.minelix.twofa.AppBackupRestore;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.api.services.drive.Drive;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppBackupRestore.google.GoogleDriveScreen;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;

// SKELETON: compile surface only; its issue replaces this body.
public class GoogleBackupRestoreScreen extends GoogleDriveScreen {

    public static boolean isAutoBackup;

    public void BackupProcessMethod(Activity activity, RepositoryGoogleDriveApiData repository, AdMobSavedPref adMobSavedPref) {
    }

    @Override
    protected void onGoogleDriveSignedInSuccess(Drive driveService) {
    }

    @Override
    protected void onGoogleDriveSignedInFailed(ApiException exception) {
    }
}
