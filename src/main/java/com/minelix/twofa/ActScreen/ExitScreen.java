/*
 * Asks the user whether to quit, with three rows handled by one click method: stay, rate the app,
 * or quit. onCreate binds the rows with this activity as their listener, and onClick branches on
 * the clicked view's id. The stay row and the system back action both just finish this screen.
 */
package com.minelix.twofa.ActScreen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PlayStoreUtil;
import com.minelix.twofa.R;

public class ExitScreen extends AppCompatActivity implements View.OnClickListener {

    Context context;
    LinearLayout lin_no;
    LinearLayout lin_rate;
    LinearLayout lin_yes;
    TextView tv_rate;

    public void back() {
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(ExitScreen.this);
        AppConstant.setLanguage(this);
        setContentView(R.layout.activity_exit);
        AuthApplication.getInstance().LogFirebaseEvent("11", "ExitActivity");
        context = this;
        findID();
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void findID() {

        lin_yes = findViewById(R.id.lin_yes);
        lin_no = findViewById(R.id.lin_no);
        lin_rate = findViewById(R.id.lin_rate);
        tv_rate = findViewById(R.id.tv_rate);
        tv_rate.setText(getString(R.string.rate_us) + "!");
        lin_yes.setOnClickListener(this);
        lin_no.setOnClickListener(this);
        lin_rate.setOnClickListener(this);

    }

    public void onClick(View view) {
        int id = view.getId();
        // The nested negative checks amount to a dispatch on three ids; any other id falls through
        // to a plain return and does nothing.
        if (id != R.id.lin_no) {
            if (id != R.id.lin_rate) {
                if (id == R.id.lin_yes) {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, and System.exit(0) then ends the process.
                    finishAffinity();
                    finish();
                    System.exit(0);
                    return;
                }
                return;
            }
            // The rate tap is logged before PlayStoreUtil.onClickRateUs is called.
            AuthApplication.getInstance().clickLogFirebaseEvent("Click_1",getClass().getSimpleName(), getClass().getSimpleName()+"_btnRateInexitClick");
            PlayStoreUtil.onClickRateUs(this);
            return;
        }
        back();
    }
}
