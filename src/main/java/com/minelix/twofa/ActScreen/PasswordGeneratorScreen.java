/*
 * Menu screen with two entries, managing saved passwords and generating a new one, each of which
 * logs a click event and opens its activity. The banner container is hidden for subscribers and
 * lifetime buyers and shown otherwise, and that check runs again in onResume so returning after a
 * purchase hides it. The back arrow and the back gesture both just finish the activity.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;

public class PasswordGeneratorScreen extends AppCompatActivity {

    RelativeLayout img_manage_password,img_generate_password;
    ImageView ivBack;
    FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.password_generator_screen);
        AuthApplication.getInstance().LogFirebaseEvent("8","PasswordGeneratorActivity");

        // Must run first, since the code below uses the views it finds.
        findID();

        // Either kind of purchase hides the container; the same check repeats in onResume.
        if (AppConstant.isSubScribe()) {
            adContainerView.setVisibility(View.GONE);
        } else if (AppConstant.isLifeTimePurchase()) {
            adContainerView.setVisibility(View.GONE);
        } else {
            adContainerView.setVisibility(View.VISIBLE);
        }


        // The banner load is requested whenever the helper exists, independent of the visibility
        // chosen above.
        if (LauncherScreen.getAdsConstant()!= null){
            LauncherScreen.getAdsConstant().loadBanner(this,adContainerView );
        }

        img_manage_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click1","PasswordGeneratorScreen","PasswordGenerator_ManagePasswordBtnClick");
                Intent intent_manage_password = new Intent(getApplicationContext(), ManagePasswordScreen.class);
                startActivity(intent_manage_password);
            }
        });

        img_generate_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click2","PasswordGeneratorScreen","PasswordGenerator_GeneratePasswordBtnClick");
                Intent intent_generate_password = new Intent(getApplicationContext(), CreatePasswordScreen.class);
                startActivity(intent_generate_password);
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

    private void findID() {

        img_manage_password = findViewById(R.id.img_manage_password);
        img_generate_password = findViewById(R.id.img_generate_password);
        adContainerView = findViewById(R.id.adContainerView);
        ivBack = findViewById(R.id.ivBack);

        // The toolbar arrow and the back gesture share back(), so both simply finish.
        ivBack.setOnClickListener(v -> back());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate check so a purchase made on another screen hides the banner on
        // return.
        if (AppConstant.isSubScribe()) {
            adContainerView.setVisibility(View.GONE);
        } else if (AppConstant.isLifeTimePurchase()) {
            adContainerView.setVisibility(View.GONE);
        } else {
            adContainerView.setVisibility(View.VISIBLE);
        }

    }

    public void back() {
        finish();
    }
}
