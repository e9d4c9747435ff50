package com.minelix.twofa.AppBackupRestore.google;

import com.google.api.services.drive.Drive;

// SKELETON: compile surface only; its issue replaces this body.
public class RepositoryGoogleDriveApiData {

    public RepositoryGoogleDriveApiData(Drive driveService) {
    }
}
