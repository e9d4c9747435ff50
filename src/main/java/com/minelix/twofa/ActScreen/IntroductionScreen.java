/*
 * Runs the first-launch walkthrough: a ViewPager with a dot indicator shows the intro pages, while
 * four text views and the Next/Start label are rewritten to match the page. The Next button
 * advances one page; from the last page it checks notification permission and then either launches
 * the home screen or asks for the permission. The permission result launches home whatever the
 * answer. launchHomeScreen clears the first-time-launch flag and closes this screen, whereas back
 * only closes it.
 */
package com.minelix.twofa.ActScreen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.minelix.twofa.AdpView.IntroAdapter;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AppPref;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class IntroductionScreen extends AppCompatActivity {
    ViewPager viewPager;
    RelativeLayout btnNext;
    DotsIndicator dots_indicator;
    IntroAdapter viewPagerAdapter;
    TextView txtNext,txt_first,txt_second,txt_third,txt_forth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_introduction_screen);
        viewPager = findViewById(R.id.viewPager);
        dots_indicator = findViewById(R.id.dots_indicator);
        btnNext = findViewById(R.id.btnNext);
        txtNext = findViewById(R.id.txtNext);
        txt_first = findViewById(R.id.txt_first);
        txt_second = findViewById(R.id.txt_second);
        txt_third = findViewById(R.id.txt_third);
        txt_forth = findViewById(R.id.txt_forth);
        viewPagerAdapter = new IntroAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        dots_indicator.attachTo(viewPager);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the index of the next page; from page 0 it returns 1, so the first branch
                // runs and the pager moves to index 1.
                int current = getItem(+1);
                if(current==1)
                {
                    txt_first.setText("Welcome to");
                    txt_second.setText("Two Factor Authenticator");
                    txt_third.setText("• Protects your services & accounts");
                    txt_forth.setText("• Safe and secure");
                    viewPager.setCurrentItem(current);
                    txtNext.setText("Next");
                }
                else if (current==2) {
                    txt_first.setText("2FA Authenticator");
                    txt_second.setText("Easy To Use");
                    txt_third.setText("• Simply add any account by scanning 2FA QR code");
                    txt_forth.setText("• Easy to add account by adding Manually");
                    viewPager.setCurrentItem(current);
                    txtNext.setText("Next");
                }

                else if (current==3) {
                    txt_first.setText("2FA Authenticator");
                    txt_second.setText("Secure All Your Accounts");
                    txt_third.setText("• Supports All Well-Known Accounts");
                    txt_forth.setText("• The app creates fresh tokens every 30 seconds");
                    viewPager.setCurrentItem(current);
                    txtNext.setText("Start");
                    // Below Android 13, checkPermissionForPostNotifications already launches the
                    // home screen and returns false, so requestPermission then runs but asks for
                    // nothing.
                    if (checkPermissionForPostNotifications()) {
                        launchHomeScreen();
                    } else {
                        requestPermission();
                    }
                }

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager passes the leftmost visible page as position. While dragging from page
                // 0 toward page 1, the texts therefore stay those of page 0 until page 1 fully
                // arrives, and they overwrite anything the Next button set.
                if(position==0)
                {
                    txt_first.setText("Welcome to");
                    txt_second.setText("Two Factor Authenticator");
                    txt_third.setText("• Protects your services & accounts");
                    txt_forth.setText("• Safe and secure");
                    txtNext.setText("Next");
                }
                else if (position==1) {
                    txt_first.setText("2FA Authenticator");
                    txt_second.setText("Easy To Use");
                    txt_third.setText("• Simply add any account by scanning 2FA QR code");
                    txt_forth.setText("• Easy to add account by adding Manually");
                    txtNext.setText("Next");
                }
                else if (position==2) {
                    txt_first.setText("2FA Authenticator");
                    txt_second.setText("Secure All Your Accounts");
                    txt_third.setText("• Supports All Well-Known Accounts");
                    txt_forth.setText("• The app creates fresh tokens every 30 seconds");
                    txtNext.setText("Start");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
    private void launchHomeScreen() {
        // Marks first-time launch as false through AppPref before starting TokenListFragment;
        // finish keeps Back from returning here.
        AppPref.markFirstTimeLaunch(getApplicationContext(), false);
        startActivity(new Intent(IntroductionScreen.this,TokenListFragment.class));
        finish();
    }
    /**
     * Leaves without calling launchHomeScreen, so the first-time-launch flag is left as it was.
     */
    public void back()
    {
        finish();
    }
    /**
     * Adds the offset to the pager's current index; current item 2 with i = 1 gives 3. The result
     * is not clamped to the page count.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }


    /**
     * On Android 13 and higher, reports whether POST_NOTIFICATIONS is granted. Below that the
     * permission is not requested at runtime, so the method launches the home screen itself and
     * returns false, and callers must not read that false as a denial.
     */
    public boolean checkPermissionForPostNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            launchHomeScreen();
            return  false;
        }
    }

    /**
     * Matches the notification request to its handling in onRequestPermissionsResult.
     */
    private static final int POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE = 1000;
    private void requestPermission() {
        // Only ask for these permissions on runtime when running Android 13 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE);
        }
    }


    private void checkUserRequestedDontAskAgain() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, launches nothing and leaves the
        // user on the intro, where tapping Start asks again. Whether the permission is granted or
        // refused, the home screen opens; the answer only decides whether notifications are
        // allowed.
        if (grantResults.length > 0) {
            if (requestCode == POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchHomeScreen();
                } else {
                    launchHomeScreen();
                    checkUserRequestedDontAskAgain();
                }
            }
        }
    }

}
