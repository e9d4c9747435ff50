/*
 * Wraps a Drive client for three operations on the backup: upload, find the newest, and download.
 * listBackups is the shared query behind both the cleanup after an upload and getLatestBackup. It
 * matches untrashed files by name in appDataFolder, newest first.
 */
package com.minelix.twofa.AppBackupRestore.google;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * The backup of the token database on Google Drive: a file named after ManagePwdHelper.DBNAME in
 * the app's hidden Drive folder. Every call is blocking network work, so callers run it off the
 * main thread.
 */
public class RepositoryGoogleDriveApiData {

    /**
     * Used both as the parent of new files and as the space to search; appDataFolder is Drive's
     * alias for the app's hidden folder.
     */
    private static final String BACKUP_FOLDER = "appDataFolder";
    /**
     * DBNAME is inserted as is between single quotes.
     */
    private static final String BACKUP_QUERY = "name = '" + ManagePwdHelper.DBNAME + "' and trashed = false";
    private final Drive mDriveService;

    public RepositoryGoogleDriveApiData(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Uploads the database file as the new backup, then deletes the older backups, so Drive keeps
     * one. Returns the new backup with its id and modifiedTime.
     */
    public File uploadBackup(java.io.File databaseFile) throws IOException {
        File metadata = new File()
                .setName(ManagePwdHelper.DBNAME)
                .setParents(Collections.singletonList(BACKUP_FOLDER));
        FileContent content = new FileContent("application/x-sqlite3", databaseFile);
        // Only id, name and modifiedTime are asked for in the reply, the fields the callers read.
        File backup = mDriveService.files().create(metadata, content)
                .setFields("id, name, modifiedTime")
                .execute();
        // Deleting only after the create means a failed upload leaves the earlier backup in place;
        // a failing delete throws after the new file already exists.
        for (File old : listBackups()) {
            if (!old.getId().equals(backup.getId())) {
                mDriveService.files().delete(old.getId()).execute();
            }
        }
        return backup;
    }

    /**
     * The most recently modified backup, or null when Drive has none.
     */
    public File getLatestBackup() throws IOException {
        List<File> backups = listBackups();
        // listBackups is sorted newest first, so index 0 is the latest.
        return backups.isEmpty() ? null : backups.get(0);
    }

    public void downloadBackup(String fileId, java.io.File target) throws IOException {
        // try-with-resources closes the file even if the download throws, which can leave a
        // partial file at target.
        try (OutputStream out = new FileOutputStream(target)) {
            mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
        }
    }

    // Newest first.
    private List<File> listBackups() throws IOException {
        FileList result = mDriveService.files().list()
                .setSpaces(BACKUP_FOLDER)
                .setQ(BACKUP_QUERY)
                .setOrderBy("modifiedTime desc")
                .setFields("files(id, name, modifiedTime)")
                .execute();
        return result.getFiles();
    }
}
