/*
 * Shows a form for adding a new one-time-password token or editing one passed in the launching
 * intent's "edit_token" extra. In edit mode setControlData fills the form and sets the static
 * is_modify flag. The store button checks the fields in order and builds an otpauth URI from them.
 * It then posts a TokenEvent on the application bus, and can trigger a Google Drive backup when
 * the auto-backup preference is on. The chosen icon travels through the "ICONNAME" preference: the
 * icon picker and setControlData write it, the store step reads it, and the store resets it to
 * "no" before finishing.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.minelix.twofa.AdpView.FontOptionAdp;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.AppBackupRestore.google.GoogleDriveScreen;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.Model.ImageModel;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenEnumType;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.Util.PasswordCharSequenceMethod;
import com.minelix.twofa.dialog.AppIconBottomSheetDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.api.services.drive.Drive;

import java.util.Locale;

/**
 * Extends GoogleDriveScreen, whose Drive sign-in callbacks at the end of this class set the
 * repository used for the auto-backup after a store.
 */
public class GenerateNewTokenScreen extends GoogleDriveScreen {
    Spinner spn_time_type, spn_algo_type;
    ImageView img_back, lin_store, logoimage;
    /**
     * Static, so the value is shared by every instance; onCreate sets it from the presence of
     * "edit_token", and the store step uses it to choose between the two TokenEvent constructors.
     */
    public static boolean is_modify = false;
    /**
     * Both back and the store step set this to null before finishing; the store step checks it for
     * null before reading the edited token from it.
     */
    Intent dataIntent;
    EditText edt_label, edt_user_name, edt_secret_key, edt_interval_time;
    TextView txt_sec_label;
    GoogleBackupRestoreScreen googleBackupActivity;
    /**
     * Stays null until onGoogleDriveSignedInSuccess runs, and is passed as it stands to
     * BackupProcessMethod.
     */
    RepositoryGoogleDriveApiData repository;
    AdMobSavedPref adMobSavedPref;
    /**
     * IssuerIntName is set only by setControlData; when it is non-null, it replaces the typed
     * label in the URI path. iconName is set by the picker, but the URI takes its icon from the
     * "ICONNAME" preference.
     */
    String IssuerIntName, iconName;
    /**
     * The edited token's digit count; a new token has 6.
     */
    int tokenDigits = 6;
    RelativeLayout rl_icons;
    /**
     * Created once per screen and made non-cancelable, so the rl_icons handler can test isVisible
     * on the same instance before showing it again.
     */
    private AppIconBottomSheetDialog appIconBottomSheetDialog;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        AppConstant.setLanguage(this);
        setContentView(R.layout.generate_new_token_screen);
        AuthApplication.getInstance().LogFirebaseEvent("3", "GenerateNewTokenActivity");


        googleBackupActivity = new GoogleBackupRestoreScreen();
        adMobSavedPref = new AdMobSavedPref(getApplicationContext());

        // setContentView must come first, because this lookup, findID and the later listeners all
        // depend on views from the inflated layout.
        adContainerView = findViewById(R.id.adContainerView);
        // When the ads holder is null, no banner is loaded and the container stays empty.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(this, adContainerView);
        }

        findID();
        appIconBottomSheetDialog = new AppIconBottomSheetDialog();
        appIconBottomSheetDialog.setCancelable(false);
        // The adapters are attached before setControlData runs, so its setSelection calls index
        // into filled spinners.
        spn_time_type.setAdapter(new FontOptionAdp(spn_time_type.getContext(), R.array.token_types));
        spn_algo_type.setAdapter(new FontOptionAdp(spn_algo_type.getContext(), R.array.algorithms));

        dataIntent = getIntent();
        //edit an existing token
        if (dataIntent.hasExtra("edit_token")) {
            is_modify = true;
            setControlData();
        } else {
            is_modify = false;
        }

        lin_store.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks run top to bottom, and the first failure sets an error on its field and
                // stops. For example, an empty label reports only the label error, even if the key
                // is also empty.
                if (edt_label.getText().length() <= 0) {
                    edt_label.setError("Please Enter Label.");
                } else if (edt_interval_time.getText().toString().equals("")) {
                    edt_interval_time.setError("Please enter token time 30 second or more than 30 seconds.");
                } else if (edt_interval_time.getText().length() > 9 || (spn_time_type.getSelectedItemId() == 0 && Integer.parseInt(edt_interval_time.getText().toString()) < 30)) {
                    // Past nine digits the value no longer fits an int. The 30-second minimum is
                    // for a TOTP period; an HOTP counter may be lower.
                    edt_interval_time.setError("Please enter token time 30 second or more than 30 seconds.");
                } else if (edt_secret_key.getText().length() <= 0) {
                    edt_secret_key.setError("Please Enter Secret Key.");
                } else if (edt_secret_key.getText().length() < 8) {
                    // Together with the next branch, this accepts secret keys of 8 through 200
                    // characters; a length of exactly 8 passes.
                    edt_secret_key.setError("Secret key Must be grater than 8 character.");
                } else if (edt_secret_key.getText().length() > 200) {
                    edt_secret_key.setError("Secret key Must be less than 200 character.");
                } else {
                    // Uri.encode escapes reserved characters, so a label of "My Bank" becomes
                    // "My%20Bank"; this encoded label becomes the issuer query parameter.
                    String label = Uri.encode(edt_label.getText().toString());

                    String issuer_label, username_label;
                    // In edit mode the issuer taken from the token goes into the URI path, encoded
                    // like a typed label.
                    if (IssuerIntName != null) {
                        issuer_label = Uri.encode(IssuerIntName);
                    } else {
                        // For a new token the typed label serves as both the path issuer and the
                        // issuer parameter.
                        issuer_label = Uri.encode(edt_label.getText().toString());
                    }

                    username_label = Uri.encode(edt_user_name.getText().toString());

                    String key = Uri.encode(edt_secret_key.getText().toString());
                    String type;
                    // Item id 0 is the first entry of the token_types array, and setControlData
                    // maps TOTP to that same position.
                    if (spn_time_type.getSelectedItemId() == 0)
                        type = "totp";
                    else
                        type = "hotp";
                    // Locale.US keeps the lowercasing independent of the device language.
                    String algo = spn_algo_type.getSelectedItem().toString().toLowerCase(Locale.US);
                    // The checks above ensure this text is non-empty and at most nine characters.
                    int timeInterval = Integer.parseInt(edt_interval_time.getText().toString());
                    // Holds the last value written by the icon picker, by setControlData or by the
                    // "no" reset after an earlier store.
                    String iconNo = adMobSavedPref.getStringSharedPreferences("ICONNAME");

                    // An edited token keeps its digit count.
                    String url = String.format(Locale.US, "otpauth://%s/%s:%s?secret=%s&icon=%s&algorithm=%s&digits=%d&issuer=%s", type, issuer_label, username_label, key, iconNo, algo, tokenDigits, label);
                    if (type.equals("totp")) {
                        String cTime = String.format(Locale.US, "&period=%d", timeInterval);
                        url = url.concat(cTime);
                    } else {
                        String cTime = String.format(Locale.US, "&counter=%d", timeInterval);
                        url = url.concat(cTime);
                    }
                    if (is_modify) {
                        if (dataIntent != null) {
                            // The edited token is read again from the intent, and its database id
                            // is sent with the new URI.
                            AuthApplication.getBus().post(new TokenEvent(url, ((Token) dataIntent.getParcelableExtra("edit_token")).getDatabaseTokenId()));
                            // The stored preference wins; the static
                            // TokenListFragment.isSwitchAutoBackup is used only when no value is
                            // stored.
                            boolean autoBackup = PrefUtil.getInstance().getBoolean("isSwitchAutoBackupKey", TokenListFragment.isSwitchAutoBackup);
                            if (autoBackup) {
                                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GenerateNewTokenScreen.this);
                                // Passes the last signed-in account, which may be null, to the
                                // base class before the backup runs with the current repository.
                                onGoogleSignedInSuccess(googleSignInAccount);
                                googleBackupActivity.BackupProcessMethod(GenerateNewTokenScreen.this, repository, adMobSavedPref);
                            }
                        }
                    } else {
                        // A new token's event carries only the URI.
                        AuthApplication.getBus().post(new TokenEvent(url));
                        boolean autoBackup = PrefUtil.getInstance().getBoolean("isSwitchAutoBackupKey", TokenListFragment.isSwitchAutoBackup);
                        if (autoBackup) {
                            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GenerateNewTokenScreen.this);
                            onGoogleSignedInSuccess(googleSignInAccount);
                            googleBackupActivity.BackupProcessMethod(GenerateNewTokenScreen.this, repository, adMobSavedPref);
                        }
                    }
                    dataIntent = null;
                    // The reset means the next form does not start with this token's icon.
                    adMobSavedPref.savedStringSharedPreferences("ICONNAME", "no");
                    finish();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        spn_time_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The type the form was filled with; the spinner's first callback reports it again.
            int shownPos = spn_time_type.getSelectedItemPosition();

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (view != null) {
                    // Child 0 is the view the spinner shows for its selection. The null check
                    // skips recoloring when the callback arrives without a view.
                    TextView textView = (TextView) parent.getChildAt(0);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
                TextView intervalLabel = findViewById(R.id.interval_label);

                // A change of type sets the value back to 30, so an edited token keeps its period
                // or counter. The "Seconds" suffix is shown only for TOTP.
                if (pos == 0) {
                    intervalLabel.setText(R.string.interval);
                    if (pos != shownPos) edt_interval_time.setText("30");
                    txt_sec_label.setText("Seconds");
                } else {
                    intervalLabel.setText(R.string.counter);
                    if (pos != shownPos) edt_interval_time.setText("30");
                    // The "Seconds" suffix is cleared for HOTP because the value there is a
                    // counter.
                    txt_sec_label.setText("");
                }
                shownPos = pos;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_algo_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selecting an algorithm only recolors the shown text. The store step reads the
            // selection directly when it builds the URI.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (view != null) {
                    TextView textView = (TextView) parent.getChildAt(0);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rl_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing is skipped while the dialog is already up, so repeated taps do not show
                // the dialog again.
                if (!appIconBottomSheetDialog.isVisible()) {
                    appIconBottomSheetDialog.show(getSupportFragmentManager(), "IconImage");
                }
            }
        });

        appIconBottomSheetDialog.ClickIt(new AppIconBottomSheetDialog.RecyclerOnItemsclick() {
            @Override
            public void ClickGuide(ImageModel imageModel) {
                // The picked name is written to "ICONNAME" for the store step. The preview is
                // loaded by looking the name up as a drawable resource.
                iconName = imageModel.getImageName();
                adMobSavedPref.savedStringSharedPreferences("ICONNAME", imageModel.getImageName());
                int resId = getResources().getIdentifier(imageModel.getImageName(), "drawable", getPackageName());
                logoimage.setImageResource(resId);
            }
        });

        // Enabled from creation, so every back press goes through back() and leaves without
        // posting anything.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(GenerateNewTokenScreen.this, onBackPressedCallback);
    }

    /**
     * Must run after setContentView; every later field access in onCreate depends on these
     * lookups.
     */
    private void findID() {
        spn_time_type = findViewById(R.id.spn_time_type);
        img_back = findViewById(R.id.img_back);
        lin_store = findViewById(R.id.lin_store);
        spn_algo_type = findViewById(R.id.spn_algo_type);
        edt_label = findViewById(R.id.edt_label);
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_secret_key = findViewById(R.id.edt_secret_key);
        edt_interval_time = findViewById(R.id.edt_interval_time);
        txt_sec_label = findViewById(R.id.txt_sec_label);
        rl_icons = findViewById(R.id.rl_icons);
        logoimage = findViewById(R.id.logoimage);
    }

    /**
     * Fills the form from the token in the intent. If that token is null, it returns early,
     * leaving the form empty while is_modify stays true.
     */
    private void setControlData() {
        Token token = dataIntent.getParcelableExtra("edit_token");
        if (token == null)
            return;

        String[] algos = getResources().getStringArray(R.array.algorithms);
        // The secret key cannot be edited; it is shown masked and in the hint color.
        edt_secret_key.setEnabled(false);

        // When str_issuer_int is set, that field fills the label and str_issuer_text becomes the
        // issuer in the URI path. Otherwise both come from getIssuerName.
        if (token.str_issuer_int != null) {
            IssuerIntName = token.str_issuer_text;
            edt_label.setText(token.str_issuer_int);
        } else {
            IssuerIntName = token.getIssuerName();
            edt_label.setText(token.getIssuerName());
        }

        int resId = getResources().getIdentifier(token.getStrIcon(), "drawable", getPackageName());
        logoimage.setImageResource(resId);
        // Seeds the preference so the store step keeps the token's icon unless the picker replaces
        // it.
        adMobSavedPref.savedStringSharedPreferences("ICONNAME", token.getStrIcon());

        edt_user_name.setText(token.getIssuerLabel());
        edt_secret_key.setText(token.getSecretKey());
        spn_time_type.setSelection(token.getEnumType() == TokenEnumType.TOTP ? 0 : 1);
        edt_interval_time.setText(String.valueOf(token.getCounterIntervalSecond()));
        // Carried into the digits parameter of the rebuilt URI, since the form has no field for
        // it.
        tokenDigits = token.getTokenDigits();
        edt_secret_key.setTransformationMethod(new PasswordCharSequenceMethod());
        edt_secret_key.setTextColor(getResources().getColor(R.color.colorHintEditText));

        // The match ignores case. If no entry matches, the spinner keeps its current selection.
        for (int i = 0; i < algos.length; i++) {
            if (algos[i].equalsIgnoreCase(token.getAlgorithmType())) {
                spn_algo_type.setSelection(i);
                break;
            }
        }
    }

    /**
     * Leaves the screen without posting an event or resetting the "ICONNAME" preference.
     */
    public void back() {
        dataIntent = null;
        finish();
    }

    @Override
    protected void onGoogleDriveSignedInSuccess(Drive googleDriveService) {
        // Creates the repository that the next auto-backup in the store step will use.
        repository = new RepositoryGoogleDriveApiData(googleDriveService);
    }

    @Override
    protected void onGoogleDriveSignedInFailed(ApiException e) {

    }

}
