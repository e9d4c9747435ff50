/*
 * Settings hub. onCreate wires each row to one of three actions: starting another screen, calling
 * PlayStoreUtil, or calling GdprClass. The screenshot switch writes AdMobSavedPref and reapplies
 * the window flag on this screen. The premium row is hidden when a subscription or lifetime
 * purchase is active, and onResume re-checks this after the user returns. back() calls recreate()
 * on the TokenListFragment instance captured in onCreate, if there is one, before finishing. The
 * static instance lets other code reach the live screen through getInstance.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.minelix.twofa.AppAds.Consent.GdprClass;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PlayStoreUtil;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;

public class SettingScreen extends AppCompatActivity {

    /**
     * Captured once from TokenListFragment.getInstance() in onCreate; it may be null, which back()
     * checks.
     */
    TokenListFragment homeScreen;
    /**
     * Holds the most recently created SettingScreen, assigned in onCreate; getInstance returns
     * null before the first onCreate.
     */
    public static SettingScreen instance;
    RelativeLayout get_premium_btn, layoutHow_to_use, layoutLanguage, layoutShare_withFriend, layoutPrivacy_policy, layoutMore_apps, layoutRate_us, layout_reset, layout2fa_guide
            , layoutImportExport, googleExportGuide, layoutBackupRestore, layoutPassword;
    ImageView img_back;
    SwitchCompat switch_allow;
    GdprClass gdprClass;
    LinearLayout premium_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language and the screenshot flag are applied before setContentView, ahead of inflating
        // the layout.
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.setting_screen);
        gdprClass = new GdprClass();
        // Runs before the isPrivacyOptionsRequired() check below, which decides whether the reset
        // row is visible.
        gdprClass.setPrivacySettingConsent(SettingScreen.this);
        AuthApplication.getInstance().LogFirebaseEvent("10", "SettingActivity");

        homeScreen = TokenListFragment.getInstance();

        instance = this;
        layout2fa_guide = findViewById(R.id.layout2fa_guide);
        layoutHow_to_use = findViewById(R.id.layoutHow_to_use);
        layoutLanguage = findViewById(R.id.layoutLanguage);
        layoutShare_withFriend = findViewById(R.id.layoutShare_withFriend);
        layoutPrivacy_policy = findViewById(R.id.layoutPrivacy_policy);
        layoutMore_apps = findViewById(R.id.layoutMore_apps);
        layoutRate_us = findViewById(R.id.layoutRate_us);
        get_premium_btn = findViewById(R.id.get_premium_btn);
        layoutPassword = findViewById(R.id.layoutPassword);
        img_back = findViewById(R.id.img_back);
        layout_reset = findViewById(R.id.layout_reset);
        switch_allow = findViewById(R.id.switch_allow);
        layoutImportExport = findViewById(R.id.layoutImportExport);
        googleExportGuide = findViewById(R.id.googleExportGuide);
        layoutBackupRestore = findViewById(R.id.layoutBackupRestore);
        premium_layout = findViewById(R.id.premium_layout);
        // The initial state is set before the listener is attached, so restoring the saved value
        // does not trigger a save or a reapply.
        switch_allow.setChecked(AdMobSavedPref.isScreenshotAllowed(SettingScreen.this));

        // Either purchase type is enough to hide the premium row.
        if (AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase()) {
            premium_layout.setVisibility(View.GONE);
        } else {
            premium_layout.setVisibility(View.VISIBLE);
        }

        // The consent-reset row appears only when privacy options are required; tapping it calls
        // setReset.
        if (gdprClass.isPrivacyOptionsRequired()) {
            layout_reset.setVisibility(View.VISIBLE);
        } else {
            layout_reset.setVisibility(View.GONE);
        }


        switch_allow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice first, then calls setScreenShotFlag on this screen. Other
                // screens call setScreenShotFlag in their own onCreate.
                AdMobSavedPref.setScreenshotAllowed(SettingScreen.this, isChecked);
                AppConstant.setScreenShotFlag(SettingScreen.this);
            }
        });
        layoutImportExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ImportExportScreen.class);
                startActivity(intent);
            }
        });

        googleExportGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GoogleExportScreen.class);
                startActivity(intent);
            }
        });

        layout2fa_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GuideScreen.class);
                startActivity(intent);
            }
        });
        layoutHow_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HelpCenterScreen.class);
                startActivity(intent);
            }
        });

        layoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LanguageScreen.class);
                startActivity(intent);
            }
        });

        layoutShare_withFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreUtil.onClickShare(SettingScreen.this);
            }
        });

        layoutPrivacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreUtil.onClickPrivacy(SettingScreen.this);
            }
        });

        layoutMore_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreUtil.onClickMoreApps(SettingScreen.this);
            }
        });

        layoutRate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreUtil.onClickRateUs(SettingScreen.this);
            }
        });

        get_premium_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PurchaseScreen.class);
                startActivity(intent);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        layout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gdprClass.setReset(SettingScreen.this);
            }
        });
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PasswordGeneratorScreen.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing PasswordGeneratorScreen in the back
                // stack is brought forward, and the activities above it are closed instead of a
                // second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        layoutBackupRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GoogleBackupRestoreScreen.class);
                // Same CLEAR_TOP behaviour for the backup and restore screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Routes system back through back() as well, so the fragment's recreate() runs however the
        // user leaves.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * The fragment is recreated before this activity finishes; with no captured fragment, the
     * screen only finishes.
     */
    public void back() {
        if (homeScreen != null) {
            homeScreen.recreate();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase()) {
            premium_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the static reference set in onCreate.
     */
    public static SettingScreen getInstance() {
        return instance;
    }
}
