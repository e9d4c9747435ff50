/*
 * Activity built on GoogleDriveScreen. onCreate wires the views, then passes the last signed-in
 * account to onGoogleSignedInSuccess, which calls back into onGoogleDriveSignedInSuccess with a
 * Drive client that this screen wraps in repository. Backup and restore both run on
 * BackgroundTask: Drive and file work happens in doInBackground, and views are touched only in
 * onPostExecute. The last backup date lives in AdMobSavedPref and the switch state in PrefUtil
 * under isSwitchAutoBackupKey. isAutoBackup is static, so it is shared with other screens for the
 * whole process.
 */
package com.minelix.twofa.AppBackupRestore;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppBackupRestore.google.GoogleDriveScreen;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.Util.BackgroundTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Google Drive backup screen: sign in, back up the token database now, restore the latest backup,
 * switch auto backup and log out. BackupProcessMethod is also used on a plain instance (never
 * started) by the screens that add tokens, so it works only through the Activity it is given.
 */
public class GoogleBackupRestoreScreen extends GoogleDriveScreen {

    /**
     * True once a backup has succeeded. AuthTokenAdp clears it when a token is deleted, so with auto
     * backup on this screen backs up again the next time it has a Drive client.
     */
    public static boolean isAutoBackup;
    /**
     * Key for the formatted date of the last successful backup, written by BackupProcessMethod and
     * read by showBackupDate.
     */
    private static final String BACKUP_DATE_KEY = "LastBackupDate";

    LinearLayout LayoutSignIn, LayoutsignInDetail;
    TextView txtSignId, txtBackupDate, LogOutTxt, ChangeAccountTxt;
    ImageView img_back, imgBackup, imgRestore;
    SwitchCompat switchAutoBackup;
    RelativeLayout progress_rel;
    /**
     * Null until a Drive client is built, and null again after log out or a failed sign-in;
     * BackupProcessMethod returns early while it is null.
     */
    RepositoryGoogleDriveApiData repository;
    AdMobSavedPref adMobSavedPref;
    /**
     * Helper for the live database; restore uses it to snapshot the data and then replace the
     * database file.
     */
    ManagePwdHelper managePwdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and before any view is inflated.
        AppConstant.setLanguage(this);
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.google_backup_restore_screen);
        AuthApplication.getInstance().LogFirebaseEvent("16", getClass().getSimpleName());
        adMobSavedPref = new AdMobSavedPref(getApplicationContext());
        managePwdHelper = new ManagePwdHelper(this);

        LayoutSignIn = findViewById(R.id.LayoutSignIn);
        LayoutsignInDetail = findViewById(R.id.LayoutsignInDetail);
        txtSignId = findViewById(R.id.txtSignId);
        txtBackupDate = findViewById(R.id.txtBackupDate);
        LogOutTxt = findViewById(R.id.LogOutTxt);
        ChangeAccountTxt = findViewById(R.id.ChangeAccountTxt);
        img_back = findViewById(R.id.img_back);
        imgBackup = findViewById(R.id.imgBackup);
        imgRestore = findViewById(R.id.imgRestore);
        switchAutoBackup = findViewById(R.id.switchAutoBackup);
        progress_rel = findViewById(R.id.progress_rel);

        // Set before the listener, so showing the stored value does not store it again.
        switchAutoBackup.setChecked(PrefUtil.getInstance().getBoolean("isSwitchAutoBackupKey", TokenListFragment.isSwitchAutoBackup));
        // An empty stored date leaves the label blank.
        showBackupDate();

        switchAutoBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the stored preference changes; switching on does not back up at once, which
                // waits for the next onGoogleDriveSignedInSuccess.
                PrefUtil.getInstance().putBoolean("isSwitchAutoBackupKey", isChecked);
            }
        });

        LayoutSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleDriveSignIn();
            }
        });

        ChangeAccountTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new sign-in starts once sign-out completes, whatever its outcome, since
                // onComplete ignores the task's result.
                startGoogleDriveSignOut(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        startGoogleDriveSignIn();
                    }
                });
            }
        });

        LogOutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleDriveSignOut(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // With repository cleared, backup taps do nothing until the user signs in
                        // again.
                        repository = null;
                        showAccount(null);
                    }
                });
            }
        });

        imgBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is hidden again in onPostExecute of the backup task.
                progress_rel.setVisibility(View.VISIBLE);
                BackupProcessMethod(GoogleBackupRestoreScreen.this, repository, adMobSavedPref);
            }
        });

        imgRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreLatestBackup();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The account signed in on an earlier visit, or none (then the sign-in layout shows).
        onGoogleSignedInSuccess(GoogleSignIn.getLastSignedInAccount(this));
    }

    /**
     * Uploads the token database as the new Drive backup in the background and stores its date.
     * Does nothing without a repository, that is when no account is signed in.
     */
    public void BackupProcessMethod(Activity activity, RepositoryGoogleDriveApiData repository, AdMobSavedPref adMobSavedPref) {
        if (repository == null) {
            return;
        }
        new BackgroundTask(activity) {
            // Stays null when the upload throws, and onPostExecute reads that as failure.
            File backup;

            @Override
            public void doInBackground() {
                try {
                    // The database runs in write-ahead logging: recent writes are moved into the
                    // file itself first, or the backup would miss them.
                    ManagePwdHelper helper = new ManagePwdHelper(activity);
                    Cursor cursor = helper.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
                    cursor.moveToFirst();
                    cursor.close();
                    // This extra connection is closed before the upload reads the file.
                    helper.close();
                    // Uploads the file at the app's database path, the same file the checkpoint
                    // just flushed.
                    backup = repository.uploadBackup(activity.getDatabasePath(ManagePwdHelper.DBNAME));
                } catch (IOException e) {
                    Log.e("GoogleBackupRestore", "Backup failed", e);
                }
            }

            @Override
            public void onPostExecute() {
                if (backup != null) {
                    isAutoBackup = true;
                    // The pattern gives the day, short month, year and a 12-hour time with an
                    // AM/PM marker, taken from Drive's modifiedTime in the device's locale and
                    // time zone.
                    adMobSavedPref.savedStringSharedPreferences(BACKUP_DATE_KEY, new SimpleDateFormat("dd MMM yyyy, hh:mm a",
                            Locale.getDefault()).format(new Date(backup.getModifiedTime().getValue())));
                }
                // Only the started screen has views; the plain instance used by the token screens
                // stops here.
                if (progress_rel != null) {
                    progress_rel.setVisibility(View.GONE);
                    showBackupDate();
                    // Success is judged only by whether backup was set, so any caught IOException
                    // shows the failure toast.
                    Toast.makeText(activity, backup != null ? "Backup successful" : "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Downloads the latest backup into the app's files folder, where ManagePwdHelper copies it
     * from over the database, after snapshotting the current data so it can be merged back.
     */
    private void restoreLatestBackup() {
        progress_rel.setVisibility(View.VISIBLE);
        // Downloading beside the live database rather than over it leaves the database untouched
        // if the download fails part way.
        final java.io.File target = new java.io.File(getFilesDir(), ManagePwdHelper.DBNAME);
        new BackgroundTask(this) {
            File backup;
            // Set only on an IOException, so onPostExecute can tell a network error apart from a
            // Drive with no backup.
            boolean failed;

            @Override
            public void doInBackground() {
                try {
                    backup = repository.getLatestBackup();
                    if (backup != null) {
                        // The newest backup overwrites any file an earlier restore left at target.
                        repository.downloadBackup(backup.getId(), target);
                    }
                } catch (IOException e) {
                    Log.e("GoogleBackupRestore", "Restore failed", e);
                    failed = true;
                }
            }

            @Override
            public void onPostExecute() {
                progress_rel.setVisibility(View.GONE);
                if (failed) {
                    Toast.makeText(GoogleBackupRestoreScreen.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                } else if (backup == null) {
                    Toast.makeText(GoogleBackupRestoreScreen.this, "No backup found", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The snapshot must be taken before the copy replaces the database.
                        managePwdHelper.oldDataMerge();
                        managePwdHelper.CopyAndCreateDataBase(GoogleBackupRestoreScreen.this);
                        // The token list reloads on the provider's change notifications.
                        getContentResolver().notifyChange(TokenProvider.CONTENT_URI, null);
                        Toast.makeText(GoogleBackupRestoreScreen.this, "Restore successful", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Log.e("GoogleBackupRestore", "Restore failed", e);
                    }
                }
            }
        }.execute();
    }

    private void showAccount(GoogleSignInAccount account) {
        // With no account, the sign-in row shows and the account details are hidden.
        if (account == null) {
            LayoutSignIn.setVisibility(View.VISIBLE);
            LayoutsignInDetail.setVisibility(View.GONE);
        } else {
            LayoutSignIn.setVisibility(View.GONE);
            LayoutsignInDetail.setVisibility(View.VISIBLE);
            txtSignId.setText(account.getEmail());
        }
    }

    private void showBackupDate() {
        String date = adMobSavedPref.getStringSharedPreferences(BACKUP_DATE_KEY);
        txtBackupDate.setText(date.isEmpty() ? "" : getString(R.string.last_sync_at) + " " + date);
    }

    @Override
    protected void onGoogleDriveSignedInSuccess(Drive driveService) {
        // Called for the account found in onCreate and after each sign-in from the picker, so the
        // repository is rebuilt each time.
        repository = new RepositoryGoogleDriveApiData(driveService);
        showAccount(GoogleSignIn.getLastSignedInAccount(this));
        // Auto backup runs here only when the switch is on and no backup has succeeded in this
        // process, for example after AuthTokenAdp has cleared isAutoBackup.
        if (switchAutoBackup.isChecked() && !isAutoBackup) {
            progress_rel.setVisibility(View.VISIBLE);
            BackupProcessMethod(this, repository, adMobSavedPref);
        }
    }

    @Override
    protected void onGoogleDriveSignedInFailed(ApiException exception) {
        // Leaves the same state as log out: backup does nothing and the sign-in row shows.
        repository = null;
        showAccount(null);
    }
}
