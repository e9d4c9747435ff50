/*
 * Sets up a static instruction screen in order: the saved language, the screenshot flag, the
 * layout, a screen-view log, and a back arrow that finishes the activity.
 */
package com.minelix.twofa.ActScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;

/**
 * Explains, step by step, how to export accounts from Google Authenticator and scan them into
 * this app. Opened from the settings; the back arrow and system back both close it.
 */
public class GoogleExportScreen extends AppCompatActivity {

    ImageView toolbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate so that the layout inflated below uses the
        // saved language.
        AppConstant.setLanguage(this);
        super.onCreate(savedInstanceState);
        // Set before the content is shown, so the window is secured, or not, from its first frame.
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_google_export_screen);
        AuthApplication.getInstance().LogFirebaseEvent("22", getClass().getSimpleName());

        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
