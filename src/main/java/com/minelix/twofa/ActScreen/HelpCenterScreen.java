/*
 * Shows a help screen with six question rows. Each row opens or shuts an answer panel with a 500
 * ms height animation. The screen also has a link to a guide screen, a contact action that builds
 * a prefilled support email, and back handling. onCreate binds every view, then gives each control
 * its own click listener. The fields hold only view references. Whether a panel is open is kept
 * only in the rotation of its arrow image: 180 means open, and any other value means shut. Every
 * tap first reports a click event through the AuthApplication singleton, then runs its action.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.BuildConfig;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;

public class HelpCenterScreen extends AppCompatActivity {
    /**
     * These are the arrow icons for the six rows. Each suffix is one lower than its panel and
     * question number, so imgExpand pairs with llQue1 and imgExpand5 pairs with llQue6. Their
     * rotation also serves as each panel's open flag.
     */
    ImageView ivBack, imgExpand, imgExpand1, imgExpand2, imgExpand3, imgExpand4, imgExpand5;
    /**
     * These are the tappable header rows, in the same order as the panels llQue1 to llQue6.
     */
    RelativeLayout layWhatAuthApp, layHowAddAccApp, layHowManyAccAddApp, layWhatIsTwoFAAcc, layBenefitsTwoFAAcc, layHowToEnableTwoFAAcc;
    /**
     * These are the answer panels whose height is animated. After an animation ends, a panel is
     * GONE when shut and WRAP_CONTENT when open.
     */
    LinearLayout llQue1, llQue2, llQue3, llQue4, llQue5, llQue6;
    /**
     * cardContactUs starts the email action, and tapping faq_que6_ans2Txt opens GuideScreen.
     */
    TextView cardContactUs, faq_que6_ans2Txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before the layout is inflated, so whatever it sets
        // on this activity is in place when the views are created.
        AppConstant.setLanguage(this);
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.help_center_screen);
        // This reports that the screen was opened, using the tag "7" and the simple class name.
        // onCreate runs again whenever the activity is recreated, so the report repeats then too.
        AuthApplication.getInstance().LogFirebaseEvent("7", getClass().getSimpleName());

        // Each id looked up below must exist in help_center_screen. If one is missing, its field
        // is null, and the first call on that field throws a NullPointerException, either here in
        // onCreate or later on a tap.
        ivBack = findViewById(R.id.ivBack);
        layWhatAuthApp = findViewById(R.id.layWhatAuthApp);
        layHowAddAccApp = findViewById(R.id.layHowAddAccApp);
        layHowManyAccAddApp = findViewById(R.id.layHowManyAccAddApp);
        layWhatIsTwoFAAcc = findViewById(R.id.layWhatIsTwoFAAcc);
        layBenefitsTwoFAAcc = findViewById(R.id.layBenefitsTwoFAAcc);
        layHowToEnableTwoFAAcc = findViewById(R.id.layHowToEnableTwoFAAcc);
        cardContactUs = findViewById(R.id.cardContactUs);

        imgExpand = findViewById(R.id.imgExpand);
        imgExpand1 = findViewById(R.id.imgExpand1);
        imgExpand2 = findViewById(R.id.imgExpand2);
        imgExpand3 = findViewById(R.id.imgExpand3);
        imgExpand4 = findViewById(R.id.imgExpand4);
        imgExpand5 = findViewById(R.id.imgExpand5);
        llQue1 = findViewById(R.id.llQue1);
        llQue2 = findViewById(R.id.llQue2);
        llQue3 = findViewById(R.id.llQue3);
        llQue4 = findViewById(R.id.llQue4);
        llQue5 = findViewById(R.id.llQue5);
        llQue6 = findViewById(R.id.llQue6);

        faq_que6_ans2Txt = findViewById(R.id.faq_que6_ans2Txt);
        // This logs a guide click, then opens GuideScreen. This activity is not finished, so going
        // back returns here.
        faq_que6_ans2Txt.setOnClickListener(v -> {
            AuthApplication.getInstance().clickLogFirebaseEvent("Click_1", getClass().getSimpleName(), getClass().getSimpleName() + "_guidebtnClick");
            startActivity(new Intent(getApplicationContext(), GuideScreen.class));
        });

        // The back arrow and the system back press both call back(), so any change there applies
        // to both.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The six row listeners below run the same code, each with its own arrow and panel. A
        // change to one toggle has to be repeated in all six to keep them the same.
        layWhatAuthApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row logs its own tag, Click_1 to Click_6, and a label from _ques1Click to
                // _ques6Click. These follow the question number, not the arrow suffix.
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_1", getClass().getSimpleName(), getClass().getSimpleName() + "_ques1Click");

                // Exact float comparison works here because this code only ever sets the rotation
                // to the literals 0 or 180. Any other value, including a starting rotation set in
                // the layout, counts as shut, so the tap expands.
                if (imgExpand.getRotation() == 180) {
                    imgExpand.setRotation(0);
                    // This is read from the last layout pass, before the animation changes the
                    // height, so the shrink starts from the panel's current on-screen size.
                    final int collapseheight = llQue1.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // On the last frame the panel is hidden instead of being set to 0 px.
                            // Its height parameter keeps the last shrunk value, and the next
                            // expand overwrites that with 0 before showing the panel.
                            if (interpolatedTime == 1) {
                                llQue1.setVisibility(View.GONE);
                            } else {
                                // Shrinks the height measured at the tap by the fraction of time
                                // elapsed. For 400 px at t = 0.25 this sets 400 - 100 = 300 px.
                                llQue1.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue1.requestLayout();
                            }
                        }
                    };
                    // Each toggle lasts 500 ms. A second tap during the animation flips the arrow
                    // at once and starts a new animation on the same panel, which replaces the one
                    // running. A collapse started this way begins from the height of the last
                    // layout pass.
                    expandAni.setDuration(500);
                    llQue1.startAnimation(expandAni);
                } else {
                    imgExpand.setRotation(180);
                    // The panel may be GONE and have no usable size yet. It is measured first, at
                    // the width of its header row v, so the target height is known before it is
                    // shown.
                    llQue1.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // This is the height the content needs at that width with no height limit. For
                    // a panel whose text wraps to 400 px, it is 400.
                    final int expandheight = llQue1.getMeasuredHeight();
                    // The height is set to 0 before the panel becomes visible, so the panel does
                    // not appear at full size before the first animation frame.
                    llQue1.getLayoutParams().height = 0;
                    llQue1.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // The height grows with the interpolated time: for 400 px, 0.5 gives
                            // 200 px. The frame at exactly 1 switches to WRAP_CONTENT instead of a
                            // fixed 400, so the panel can still follow later changes in its
                            // content's size.
                            llQue1.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue1.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    // The animation runs on the panel itself. requestLayout on each frame makes
                    // the parent lay out again, so the rows below move with the panel's edge.
                    llQue1.startAnimation(expandAni);
                }
            }
        });

        // This is the second row, which pairs imgExpand1 with llQue2 and toggles the same way as
        // the first row.
        layHowAddAccApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_2", getClass().getSimpleName(), getClass().getSimpleName() + "_ques2Click");

                if (imgExpand1.getRotation() == 180) {
                    imgExpand1.setRotation(0);
                    final int collapseheight = llQue2.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                llQue2.setVisibility(View.GONE);
                            } else {
                                llQue2.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue2.requestLayout();
                            }
                        }
                    };
                    expandAni.setDuration(500);
                    llQue2.startAnimation(expandAni);
                } else {
                    imgExpand1.setRotation(180);
                    // The width of header row v is used as the panel's exact width, so the
                    // measured height only matches what is shown when the panel and its header row
                    // are equally wide.
                    llQue2.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int expandheight = llQue2.getMeasuredHeight();
                    llQue2.getLayoutParams().height = 0;
                    llQue2.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            llQue2.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue2.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    llQue2.startAnimation(expandAni);
                }
            }
        });

        // This is the third row, which pairs imgExpand2 with llQue3.
        layHowManyAccAddApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_3", getClass().getSimpleName(), getClass().getSimpleName() + "_ques3Click");

                if (imgExpand2.getRotation() == 180) {
                    imgExpand2.setRotation(0);
                    final int collapseheight = llQue3.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                llQue3.setVisibility(View.GONE);
                            } else {
                                llQue3.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue3.requestLayout();
                            }
                        }
                    };
                    expandAni.setDuration(500);
                    llQue3.startAnimation(expandAni);
                } else {
                    imgExpand2.setRotation(180);
                    llQue3.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int expandheight = llQue3.getMeasuredHeight();
                    llQue3.getLayoutParams().height = 0;
                    llQue3.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            llQue3.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue3.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    llQue3.startAnimation(expandAni);
                }
            }
        });

        // This is the fourth row, which pairs imgExpand3 with llQue4.
        layWhatIsTwoFAAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_4", getClass().getSimpleName(), getClass().getSimpleName() + "_ques4Click");

                if (imgExpand3.getRotation() == 180) {
                    imgExpand3.setRotation(0);
                    final int collapseheight = llQue4.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                llQue4.setVisibility(View.GONE);
                            } else {
                                llQue4.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue4.requestLayout();
                            }
                        }
                    };
                    expandAni.setDuration(500);
                    llQue4.startAnimation(expandAni);
                } else {
                    imgExpand3.setRotation(180);
                    llQue4.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int expandheight = llQue4.getMeasuredHeight();
                    llQue4.getLayoutParams().height = 0;
                    llQue4.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            llQue4.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue4.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    llQue4.startAnimation(expandAni);
                }
            }
        });

        // This is the fifth row, which pairs imgExpand4 with llQue5.
        layBenefitsTwoFAAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_5", getClass().getSimpleName(), getClass().getSimpleName() + "_ques5Click");

                if (imgExpand4.getRotation() == 180) {
                    imgExpand4.setRotation(0);
                    final int collapseheight = llQue5.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                llQue5.setVisibility(View.GONE);
                            } else {
                                llQue5.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue5.requestLayout();
                            }
                        }
                    };
                    expandAni.setDuration(500);
                    llQue5.startAnimation(expandAni);
                } else {
                    imgExpand4.setRotation(180);
                    llQue5.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int expandheight = llQue5.getMeasuredHeight();
                    llQue5.getLayoutParams().height = 0;
                    llQue5.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            llQue5.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue5.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    llQue5.startAnimation(expandAni);
                }
            }
        });

        // This is the sixth row, which pairs imgExpand5 with llQue6.
        layHowToEnableTwoFAAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_6", getClass().getSimpleName(), getClass().getSimpleName() + "_ques6Click");

                if (imgExpand5.getRotation() == 180) {
                    imgExpand5.setRotation(0);
                    // The int cast truncates each frame's shrink amount. With 333 px at 0.5, the
                    // frame sets 333 - 166 = 167 px.
                    final int collapseheight = llQue6.getMeasuredHeight();
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (interpolatedTime == 1) {
                                llQue6.setVisibility(View.GONE);
                            } else {
                                llQue6.getLayoutParams().height = collapseheight - ((int) (collapseheight * interpolatedTime));
                                llQue6.requestLayout();
                            }
                        }
                    };
                    expandAni.setDuration(500);
                    llQue6.startAnimation(expandAni);
                } else {
                    imgExpand5.setRotation(180);
                    llQue6.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int expandheight = llQue6.getMeasuredHeight();
                    llQue6.getLayoutParams().height = 0;
                    llQue6.setVisibility(View.VISIBLE);
                    Animation expandAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // Only a frame where interpolatedTime is exactly 1 switches to
                            // WRAP_CONTENT. Every earlier frame sets a fixed pixel height.
                            llQue6.getLayoutParams().height = interpolatedTime == 1
                                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (expandheight * interpolatedTime);
                            llQue6.requestLayout();
                        }
                    };
                    expandAni.setDuration(500);
                    llQue6.startAnimation(expandAni);
                }
            }
        });

        // This builds an ACTION_SEND intent for one fixed support address, with the app name as
        // the subject and a prefilled body, and passes it to a chooser.
        cardContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_7", getClass().getSimpleName(), getClass().getSimpleName() + "_contactUsClick");
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The header block comes before the user's text. The OS release and model come
                    // from Build at tap time.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Please do not remove this portion because this will help to identify technical issues.\n" +
                            "\n" + "Product Name:  " + getString(R.string.app_name) + "\n" +
                            "\n" + "Application Version:  " + BuildConfig.VERSION_CODE +
                            "\n" + "Operating System Version  : Android " + Build.VERSION.RELEASE +
                            "\n" + "Phone Model : " + Build.MODEL + "\n" + "\n" + "Write your issue here.....");

                    // This MIME type, together with the package set below, decides which
                    // activities can receive the send.
                    emailIntent.setType("text/html");
                    // This limits the intent to one mail app package. On a device without that
                    // package, no activity matches the intent.
                    emailIntent.setPackage("com.google.android.gm");
                    // The chooser title is a fixed English string, not a string resource, so the
                    // language set at the start of onCreate does not apply to it.
                    startActivity(Intent.createChooser(emailIntent, "Send mail"));
                } catch (Exception e) {
                    // Any exception from building or starting the intent is only logged under the
                    // tag "TAG". The user sees no message.
                    Log.e("TAG", "sendIssueEmail: " + e.getMessage());
                }
            }
        });
        // Back press handler
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // true means enabled by default
            // The callback is enabled from the start and registered with this activity as its
            // lifecycle owner. It handles back presses while the activity is at least started, in
            // place of the default behaviour.
            @Override
            public void handleOnBackPressed() {
                // Handle back button press
                back();
            }
        };

        // Add the callback to the OnBackPressedDispatcher
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * This only finishes the activity. Which panels are open is not saved anywhere, so a new
     * instance starts with the layout's defaults.
     */
    public void back() {
        finish();
    }
}
