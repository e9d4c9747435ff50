/*
 * Shows the answer to one FAQ entry, chosen by the "ShowQueAns" string extra of the starting
 * intent. onCreate binds the six answer blocks and the two links, wires their clicks, then hides
 * every block except the one the extra names. Besides back navigation, the screen offers two
 * actions: opening GuideScreen, and composing a support email prefilled with build and device
 * details.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.BuildConfig;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;

public class FAQAnsScreen extends AppCompatActivity {
    ImageView ivBack;
    /**
     * Six answer blocks share one layout; checkForAnsKey leaves at most one of them visible.
     */
    LinearLayout llQue1, llQue2, llQue3, llQue4, llQue5, llQue6;
    TextView faq_que6_ans2Txt, tvContactUs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(FAQAnsScreen.this);
        AppConstant.setLanguage(this);
        setContentView(R.layout.faqans_screen);
        AuthApplication.getInstance().LogFirebaseEvent("21",getClass().getSimpleName());
        // initFindId must come first, since both clickListener and checkForAnsKey dereference the
        // views it binds.
        initFindId();
        clickListener();
        checkForAnsKey();
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public void initFindId() {
        ivBack = findViewById(R.id.toolbar_back);
        llQue1 = findViewById(R.id.llQue1);
        llQue2 = findViewById(R.id.llQue2);
        llQue3 = findViewById(R.id.llQue3);
        llQue4 = findViewById(R.id.llQue4);
        llQue5 = findViewById(R.id.llQue5);
        llQue6 = findViewById(R.id.llQue6);
        faq_que6_ans2Txt = findViewById(R.id.faq_que6_ans2Txt);
        tvContactUs = findViewById(R.id.tvContactUs);
    }

    public void clickListener() {
        // Logs the tap, then starts GuideScreen on top of this screen, which stays in the back
        // stack.
        faq_que6_ans2Txt.setOnClickListener((View v) -> {
            AuthApplication.getInstance().clickLogFirebaseEvent("Click_1",getClass().getSimpleName(), getClass().getSimpleName()+"_guidebtnClick");
            startActivity(new Intent(getApplicationContext(), GuideScreen.class));
        });

        tvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_2",FAQAnsScreen.this.getClass().getSimpleName(), FAQAnsScreen.this.getClass().getSimpleName()+"_contactUsClick");
                try {
                    // ACTION_SEND carries the recipient array, a subject taken from the app name
                    // and a prefilled body.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String addDetail;
                    // The body template carries the app name, BuildConfig.VERSION_CODE, the
                    // Android release and the phone model, and asks the user to keep that section
                    // when writing the issue.
                    addDetail = "Please do not remove this portion because this will help to identify technical issues.\n\n" +
                            "Product Name:  " + getString(R.string.app_name) + "\n\n" +
                            "Application Version:  " + BuildConfig.VERSION_CODE + "\nOperating System Version  : Android " + Build.VERSION.RELEASE +
                            "\nPhone Model : " + Build.MODEL + "\n\nWrite your issue here.....";

                    intent.putExtra(Intent.EXTRA_TEXT, addDetail);
                    // setPackage restricts the send intent to a single mail app package, and
                    // createChooser then wraps it in a system picker titled "Send mail".
                    intent.setType("text/html");
                    intent.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(intent, "Send mail"));
                } catch (Exception e) {
                    Log.e("TAG", "sendIssueEmail: " + e.getMessage());
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void back() {
        finish();
    }

    /**
     * Compares the extra with "Que1" through "Que6" in turn and sets exactly the matching block to
     * VISIBLE and the other five to GONE; for example, "Que3" shows only llQue3. Each comparison
     * calls equals on the extra, so the starting intent is expected to supply it.
     */
    public void checkForAnsKey() {
        if (getIntent().getStringExtra("ShowQueAns").equals("Que1")) {
            llQue1.setVisibility(View.VISIBLE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que2")) {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.VISIBLE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que3")) {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.VISIBLE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que4")) {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.VISIBLE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que5")) {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.VISIBLE);
            llQue6.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("ShowQueAns").equals("Que6")) {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.VISIBLE);
        } else {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.GONE);
            llQue3.setVisibility(View.GONE);
            llQue4.setVisibility(View.GONE);
            llQue5.setVisibility(View.GONE);
            llQue6.setVisibility(View.GONE);
        }
    }
}
