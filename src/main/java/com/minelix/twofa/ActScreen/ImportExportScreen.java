/*
 * Lets a user with a subscription or lifetime purchase export the stored tokens to a JSON file in
 * the public Downloads folder, and import tokens from a JSON file they pick. Export runs from the
 * button through a storage permission check (or a request, whose result re-enters the same path)
 * and a saved "Token" flag to export_token_data. That method builds the array and names the file,
 * then writeJsonToFile writes it and closes the loading dialog. Import opens a content picker with
 * request code 100, and onActivityResult streams the chosen file's string array into TokenEvent
 * posts on the app bus. Every outcome is reported through showDialog or a Snackbar on
 * relImportExport.
 */
package com.minelix.twofa.ActScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.JsonReader;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.Util.BackgroundTask;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ImportExportScreen extends AppCompatActivity {
    RelativeLayout btn_export_file,btn_import_file,relImportExport;
    ImageView ic_back;

    String backup_db_path;
    String current_db_path;
    ManagePwdHelper manage_pwd_helper;
    /**
     * Replaced on each export; writeJsonToFile dismisses the instance it is handed.
     */
    Dialog dialog_loading;
    /**
     * Written by the background step of export_token_data and read by its post-execute step, so it
     * only ever holds the name of the most recent export.
     */
    String timestampedFileName;
    AdMobSavedPref ad_mob_data_get;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstant.setLanguage(ImportExportScreen.this);
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.screen_import_export);
        AuthApplication.getInstance().LogFirebaseEvent("17",getClass().getSimpleName());
        current_db_path = ManagePwdHelper.DATA_DIRECTORY_DATABASE.toString();
        backup_db_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/tokens.db";
        manage_pwd_helper = new ManagePwdHelper(this);
        ad_mob_data_get = new AdMobSavedPref(getApplicationContext());

        btn_export_file=findViewById(R.id.btnExportFile);
        btn_import_file=findViewById(R.id.btnImportFile);
        ic_back = findViewById(R.id.img_back);
        relImportExport = findViewById(R.id.relImportExport);

        btn_export_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an active subscription or lifetime purchase the button only opens
                // PurchaseScreen; the import button uses the same gate.
                if (!AppConstant.isSubScribe()&&!AppConstant.isLifeTimePurchase()) {
                    Intent intent = new Intent(getApplicationContext(),PurchaseScreen.class);
                    startActivity(intent);
                } else {
                    boolean isMediaGrant = checkMediaPermission();
                    if (!isMediaGrant) {
                        requestMediaPermission();
                    } else {
                        // The saved "Token" boolean serves as the has-data check; when it is false
                        // the database is never read.
                        if (ad_mob_data_get.getBooleanSharedPreferences("Token")) {
                            export_token_data();
                        } else {
                            Snackbar.make(relImportExport, "There is no data for uploading", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        btn_import_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConstant.isSubScribe()&&!AppConstant.isLifeTimePurchase()) {
                    Intent intent = new Intent(getApplicationContext(),PurchaseScreen.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, 100);
                }

            }
        });

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });


        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    private void export_token_data() {
        dialog_loading = new Dialog(ImportExportScreen.this);
        dialog_loading.setContentView(R.layout.dialog_loding);
        dialog_loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_loading.setCancelable(true);
        dialog_loading.show();
        // The token list is read and converted before the background task starts, so the file
        // reflects the database at the moment of the tap.
        JSONArray jsonArray = convertOTPAuthUriListToJSON(manage_pwd_helper.receiveAllTokensFromDb());

        new BackgroundTask(ImportExportScreen.this) {
            @Override
            public void doInBackground() {
                Date currentDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String timestamp = dateFormat.format(currentDate);
                // Yields sampleAuthenticator__ followed by a four-digit year, two-digit month and
                // day, an underscore, two-digit hours, minutes and seconds, then .json. Two
                // exports within the same second get the same name, and the later one replaces the
                // earlier.
                timestampedFileName = "sampleAuthenticator__"+timestamp + ".json";
            }

            @Override
            public void onPostExecute() {
                // Relies on doInBackground having already set timestampedFileName.
                writeJsonToFile(jsonArray, timestampedFileName, getApplicationContext(),dialog_loading);
            }
        }.execute();



    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code falls through with no message.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {

                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream))) {

                    // The file must be a top-level JSON array of strings. Each string is posted as
                    // a TokenEvent without any parsing or checking here. A number comes back as
                    // text from nextString, while an object or nested array throws
                    // IllegalStateException and shows the error dialog. Strings posted before that
                    // point have already been sent.
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        String otpAuthUriText = jsonReader.nextString();
                        AuthApplication.getBus().post(new TokenEvent(otpAuthUriText));
                    }
                    jsonReader.endArray();
                    // Reached only after endArray succeeds; malformed or truncated JSON surfaces
                    // as an IOException and shows the error dialog instead.
                    showDialog(this,"Data Import Successfully","Import Successful");
                } catch (IOException | IllegalStateException e) {
                    showDialog(this,"Data Import Error","Import Error");
                    e.printStackTrace();
                }
            }
        }
    }
    public void back()
    {
        finish();
    }

    /**
     * Puts each Token object into the array as is, so the text written to disk is whatever
     * JSONArray.toString produces for those elements. An empty list yields [].
     */
    private JSONArray convertOTPAuthUriListToJSON(List<Token> tokens) {
        JSONArray jsonArray = new JSONArray();
        // A token's text is its otpauth URI.
        for (Token token : tokens) {
            jsonArray.put(token);
        }
        return jsonArray;
    }

    private void writeJsonToFile(JSONArray jsonArray, String fileName, Context context, Dialog dialog_loding) {
        try {
            // Create the file in the Downloads folder
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes uses the platform default charset.
                fos.write(jsonArray.toString().getBytes());
            }
            // The loading dialog is dismissed on both the success path and the IOException path,
            // so a write attempt never leaves it showing.
            dialog_loding.dismiss();
            showDialog(this,"Data export successfully in to download folder","Export");

        } catch (IOException e) {
            e.printStackTrace();
            dialog_loding.dismiss();
            showDialog(this,"Something went wrong, Please try again","Export");

        }
    }
    /**
     * Builds a non-cancelable alert whose only button, Ok, cancels it, so back presses and outside
     * taps do not close it. Every import and export result goes through here.
     */
    public void showDialog(Activity activity, String msg, String title){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setNegativeButton("Ok", (dialog, which) -> {
            dialog.cancel();

        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean checkMediaPermission() {
        // Android 13 (TIRAMISU) and higher check READ_MEDIA_IMAGES. Older versions need both read
        // and write external storage, and any one that is missing counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Empty results (an interrupted request) or a refused permission count as a denial.
                if (checkMediaPermission()) {
                    if (ad_mob_data_get.getBooleanSharedPreferences("Token")) {
                        export_token_data();
                    } else {
                        Snackbar.make(relImportExport, "There is no data for uploading", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(relImportExport, "Permission Denied", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

}
