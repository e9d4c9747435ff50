/*
 * Hosts two tabbed pages, websites and notes, in a ViewPager with a banner ad above or below them.
 * The back arrow and the back gesture both just finish the activity.
 */
package com.minelix.twofa.ActScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.minelix.twofa.AdpView.ManagePwdViewPagerAdp;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.google.android.material.tabs.TabLayout;

public class ManagePasswordScreen extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ManagePwdViewPagerAdp managePwdViewPagerAdp;
    FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(ManagePasswordScreen.this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.manage_password_screen);
        AuthApplication.getInstance().LogFirebaseEvent("12","PassWebMainActivity");

        adContainerView = findViewById(R.id.adContainerView);
        // The ad helper is built only by LauncherScreen, so if that screen has not run in this
        // process no banner is loaded.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(this, adContainerView);
        }

        // The count 2 passed to the adapter matches these two titles.
        CharSequence[] pageTitles = {"Websites", "Notes"};
        managePwdViewPagerAdp = new ManagePwdViewPagerAdp(getSupportFragmentManager(), pageTitles, 2);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(managePwdViewPagerAdp);
        // Tab labels come from the adapter's page titles, and tab taps and swipes stay in sync
        // with the pager.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void back() {
        finish();
    }


}
