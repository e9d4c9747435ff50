/*
 * Shows the upgrade screen that offers a yearly subscription and a lifetime in-app purchase, with
 * prices read from the shared AuthApplication.billingInitializeClass object. onCreate finds the
 * views, fills in the prices, selects the yearly plan, and then calls ClickListener, which needs
 * the view fields already set. The two selection flags are shared by the plan-card handlers, which
 * set them, and by the start and restore handlers, which read them to choose a product list. Each
 * start or restore action passes the first ProductDetails of the chosen list to the billing
 * object. Every resume also calls the billing object's getBackPurchasePlane with this activity.
 */
package com.minelix.twofa.ActScreen;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.google.android.material.snackbar.Snackbar;

public class PurchaseScreen extends AppCompatActivity {

    TextView tv_yearly_sub, txtYearlyPrice;
    TextView tv_lifetime_sub, txtPrice, tv_onetime, tv_trial, tv_privacy, tv_restore_purchase;
    /**
     * Selection state: onCreate and both plan-card handlers always set these two flags together,
     * one true and one false, so exactly one plan is selected once onCreate has run.
     */
    boolean isYearlyClick = false;
    boolean isLifetimeClick = false;
    TextView tv_plan;
    LinearLayout ll_yearly_purchase, ll_lifetime_purchase, ll_start_trial, ll_thank;
    ImageView iv_close;
    RelativeLayout purchaseMainBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run before setContentView, so whatever they change on this activity is in place
        // when the layout is inflated.
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.purchase_screen);
        AuthApplication.getInstance().LogFirebaseEvent("2", "StartScreen");

        ll_yearly_purchase = findViewById(R.id.ll_yearly_purchase);
        ll_lifetime_purchase = findViewById(R.id.ll_lifetime_purchase);
        purchaseMainBg = findViewById(R.id.purchaseMainBg);
        txtPrice = findViewById(R.id.txtPrice);
        txtYearlyPrice = findViewById(R.id.txtYearlyPrice);
        tv_lifetime_sub = findViewById(R.id.tv_lifetime_sub);
        tv_yearly_sub = findViewById(R.id.tv_yearly_sub);
        tv_onetime = findViewById(R.id.tv_onetime);
        tv_trial = findViewById(R.id.tv_trial);
        tv_privacy = findViewById(R.id.tv_privacy);
        ll_start_trial = findViewById(R.id.ll_start_trial);
        ll_thank = findViewById(R.id.ll_thank);
        tv_restore_purchase = findViewById(R.id.tv_restore_purchase);
        tv_plan = findViewById(R.id.tv_plan);
        iv_close = findViewById(R.id.iv_close);

        // LinkMovementMethod makes link spans in the privacy text respond to taps; without it they
        // would show but do nothing.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());

        // A free-trial value of "0" shows the plain yearly price; any other value shows the
        // free-trial variant of the yearly price.
        if (AuthApplication.billingInitializeClass.FreeTrailAvailableOrNot().equals("0")) {
            txtYearlyPrice.setText(AuthApplication.billingInitializeClass.getYearSubPrice());
        } else {
            txtYearlyPrice.setText(AuthApplication.billingInitializeClass.getYearSubPriceFreeTrial());
        }

        txtPrice.setText(AuthApplication.billingInitializeClass.getInAppPurchasePrice());
        // The label is the returned value plus a suffix, for example "7" gives "7 Day Free Trial";
        // if building it throws, "0 Day Free Trial" is shown instead.
        try {
            tv_trial.setText(AuthApplication.billingInitializeClass.FreeTrailAvailableOrNot() + " Day Free Trial");
        } catch (Exception e) {
            tv_trial.setText("0 Day Free Trial");
        }

        // Yearly is selected at start, and the styling below repeats the yearly card handler, so
        // both places must change together.
        isYearlyClick = true;
        isLifetimeClick = false;
        ll_yearly_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_dark));
        tv_yearly_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        txtYearlyPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        tv_trial.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        tv_plan.setText(getString(R.string.start_trial));
        ll_lifetime_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_light));
        tv_onetime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
        txtPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.price_color));
        tv_lifetime_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
        // This must come after the findViewById calls, since the handlers it sets up are attached
        // to those view fields.
        ClickListener();
    }

    /**
     * Every way of leaving the screen (close icon, thank-you area, system back) goes through this
     * method.
     */
    public void back() {
        finish();
    }

    public void ClickListener() {
        iv_close.setOnClickListener(view -> {
            back();
        });

        // Selecting yearly gives its card the dark background with white text, returns the
        // lifetime card to light and gray, and relabels the action button as a trial start.
        ll_yearly_purchase.setOnClickListener(view -> {
            isYearlyClick = true;
            isLifetimeClick = false;
            ll_yearly_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_dark));
            tv_yearly_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            txtYearlyPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            tv_trial.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            tv_plan.setText(getString(R.string.start_trial));
            ll_lifetime_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_light));
            tv_onetime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
            txtPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.price_color));
            tv_lifetime_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
        });

        // Mirror of the yearly handler: the lifetime card becomes dark with white text, and the
        // button label changes to the plan-start string.
        ll_lifetime_purchase.setOnClickListener(view -> {
            isYearlyClick = false;
            isLifetimeClick = true;
            ll_lifetime_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_dark));
            tv_onetime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            txtPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            tv_lifetime_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            tv_plan.setText(getString(R.string.start_plan));
            ll_yearly_purchase.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_purchase_light));
            tv_yearly_sub.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
            txtYearlyPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.price_color));
            tv_trial.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_color));
        });

        // Only the first product in the selected list is used; if that list is empty, nothing is
        // logged and a snackbar is shown instead of opening billing.
        ll_start_trial.setOnClickListener(view -> {
            if (isYearlyClick) {
                if (!AuthApplication.billingInitializeClass.getProductYearlyDetailsList().isEmpty()) {
                    AuthApplication.getInstance().clickLogFirebaseEvent("Click_" + "1", getClass().getSimpleName(), getClass().getSimpleName() + "_" + "YearlySubscribeClick");
                    // The cast requires the list to hold ProductDetails; any other element type
                    // throws ClassCastException here.
                    AuthApplication.billingInitializeClass.launchSubscription(this, (ProductDetails) AuthApplication.billingInitializeClass.getProductYearlyDetailsList().get(0));
                } else {
                    Snackbar.make(purchaseMainBg, "Unable to initiate purchase", Snackbar.LENGTH_LONG).show();
                }
            } else if (isLifetimeClick) {
                if (!AuthApplication.billingInitializeClass.getProductDetailsListInApp().isEmpty()) {
                    AuthApplication.getInstance().clickLogFirebaseEvent("Click_" + "2", getClass().getSimpleName(), getClass().getSimpleName() + "_" + "LifeTimePurchaseClick");
                    AuthApplication.billingInitializeClass.launchPurchaseInApp(this, (ProductDetails) AuthApplication.billingInitializeClass.getProductDetailsListInApp().get(0));
                } else {
                    Snackbar.make(purchaseMainBg, "Unable to initiate purchase", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Restore uses the same selection flags and empty-list checks as the start button, so it
        // acts on whichever plan card is highlighted.
        tv_restore_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isYearlyClick) {
                    if (!AuthApplication.billingInitializeClass.getProductYearlyDetailsList().isEmpty()) {
                        AuthApplication.billingInitializeClass.restorePurchase(PurchaseScreen.this, (ProductDetails) AuthApplication.billingInitializeClass.getProductYearlyDetailsList().get(0));
                    } else {
                        Snackbar.make(purchaseMainBg, "Unable to initiate purchase", Snackbar.LENGTH_LONG).show();
                    }
                } else if (isLifetimeClick) {
                    if (!AuthApplication.billingInitializeClass.getProductDetailsListInApp().isEmpty()) {
                        AuthApplication.billingInitializeClass.restorePurchase(PurchaseScreen.this, (ProductDetails) AuthApplication.billingInitializeClass.getProductDetailsListInApp().get(0));
                    } else {
                        Snackbar.make(purchaseMainBg, "Unable to initiate purchase", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        ll_thank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // The callback is tied to this activity's lifecycle and is enabled from creation, so
        // system back always finishes through back().
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so it also runs when the activity comes back to the front
        // after a billing flow started above.
        AuthApplication.billingInitializeClass.getBackPurchasePlane(this);
    }


}
