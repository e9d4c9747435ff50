/*
 * Owns one BillingClient for the process, created from the Application. Once the connection is set
 * up, four asynchronous queries fill the two product lists and the two purchase flags. The
 * purchase screen reads prices from those lists, launches flows and asks for purchases again,
 * while onPurchasesUpdated records new purchases as the store reports them. Until the lists are
 * loaded, the price getters return empty strings.
 */
package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.minelix.twofa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Play Billing for the purchase screen: the yearly subscription (YEARLY_PURCHASE_ID) and the
 * lifetime in-app product (PURCHASE_ID). It connects once when the app starts, loads both
 * products, and records what the user owns under AppConstant.KEY_SUBSCRIBE and
 * KEY_LIFETIME_PURCHASE, where AppConstant.isSubScribe() and isLifeTimePurchase() read it.
 */
public class BillingInitializeClass implements PurchasesUpdatedListener {

    private static final String TAG = "BillingInitializeClass";
    private final String yearlyId;
    private final String lifetimeId;
    private final BillingClient billingClient;
    /**
     * Replaced as a whole by each successful product query; empty until then, which the price
     * getters treat as not loaded.
     */
    private List<ProductDetails> productYearlyDetailsList = new ArrayList<>();
    private List<ProductDetails> productDetailsListInApp = new ArrayList<>();

    public BillingInitializeClass(Context context) {
        yearlyId = context.getString(R.string.YEARLY_PURCHASE_ID);
        lifetimeId = context.getString(R.string.PURCHASE_ID);
        // enablePendingPurchases lets the store report purchases that are paid later; they reach
        // onPurchasesUpdated in a pending state.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Queries start only after a successful setup; a failed setup leaves both
                    // lists empty and both flags as they were stored before.
                    queryProduct(yearlyId, BillingClient.ProductType.SUBS);
                    queryProduct(lifetimeId, BillingClient.ProductType.INAPP);
                    // A null activity means no screen is closed; these runs only refresh the
                    // stored flags at app start.
                    queryPurchases(BillingClient.ProductType.SUBS, null);
                    queryPurchases(BillingClient.ProductType.INAPP, null);
                } else {
                    Log.e(TAG, "onBillingSetupFinished: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private void queryProduct(String productId, String productType) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId).setProductType(productType).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            // A failed query leaves the previous list in place.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (productType.equals(BillingClient.ProductType.SUBS)) {
                    productYearlyDetailsList = list;
                } else {
                    productDetailsListInApp = list;
                }
            }
        });
    }

    /**
     * Records what the store says the user owns of one product type. A failed query changes
     * nothing, so a purchase is not lost when the store can't be reached. When the answer leaves
     * the user paid, the given screen (the purchase screen) closes.
     */
    private void queryPurchases(String productType, Activity activity) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Each query looks only for its own product id: a subscription query checks
                // YEARLY_PURCHASE_ID, an in-app one PURCHASE_ID.
                String productId = productType.equals(BillingClient.ProductType.SUBS) ? yearlyId : lifetimeId;
                boolean owned = false;
                // The flag is rewritten from the whole answer: it turns true only for a purchased
                // state of the expected product, so an answer with only a pending purchase, or
                // none, turns it false.
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(productId)) {
                        owned = true;
                        // Every owned purchase found is acknowledged here, so one that
                        // onPurchasesUpdated never saw still gets acknowledged.
                        acknowledge(purchase);
                    }
                }
                PrefUtil.getInstance().putBoolean(productType.equals(BillingClient.ProductType.SUBS)
                        ? AppConstant.KEY_SUBSCRIBE : AppConstant.KEY_LIFETIME_PURCHASE, owned);
            } else {
                Log.e(TAG, "queryPurchases: " + billingResult.getDebugMessage());
            }
            // Checked outside the OK branch, so a paid state stored earlier also closes the screen
            // when the store can't be reached. Either flag counts, so the subscription query can
            // also close the screen for a lifetime buyer.
            if (activity != null && (AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase())) {
                activity.finish();
            }
        });
    }

    /**
     * A purchase must be acknowledged within three days, or the store refunds it.
     */
    private void acknowledge(Purchase purchase) {
        // Purchases already acknowledged are skipped, and the result of the call is only logged.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    billingResult -> Log.e(TAG, "acknowledgePurchase: " + billingResult.getResponseCode()));
        }
    }

    /**
     * Called by the store when a purchase flow ends. Only a completed purchase of one of the two
     * products is recorded; a pending one waits until the store reports it paid.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Covers a cancelled or failed flow; nothing is recorded.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.e(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // A purchase holding neither id is ignored, and flags are only ever set to true here;
            // turning them off is left to queryPurchases.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (purchase.getProducts().contains(yearlyId)) {
                    PrefUtil.getInstance().putBoolean(AppConstant.KEY_SUBSCRIBE, true);
                    acknowledge(purchase);
                } else if (purchase.getProducts().contains(lifetimeId)) {
                    PrefUtil.getInstance().putBoolean(AppConstant.KEY_LIFETIME_PURCHASE, true);
                    acknowledge(purchase);
                }
            }
        }
    }

    /**
     * The pricing phases of the yearly plan's first offer: a free trial phase first, if it has
     * one, then the yearly price. Empty until the product is loaded.
     */
    private List<ProductDetails.PricingPhase> getYearlyPhases() {
        if (productYearlyDetailsList.isEmpty()) {
            return new ArrayList<>();
        }
        return productYearlyDetailsList.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
    }

    /**
     * The days of the yearly plan's free trial as text, "0" when it has none.
     */
    public String FreeTrailAvailableOrNot() {
        List<ProductDetails.PricingPhase> phases = getYearlyPhases();
        // A trial needs at least two phases with a free first one; example: a free "P7D" phase
        // followed by the yearly price goes on, while a single yearly phase returns "0".
        if (phases.size() < 2 || phases.get(0).getPriceAmountMicros() != 0) {
            return "0";
        }
        // Billing periods are ISO 8601, e.g. "P7D", "P1W" or "P1M".
        Matcher matcher = Pattern.compile("P(\\d+)([DWMY])").matcher(phases.get(0).getBillingPeriod());
        if (!matcher.matches()) {
            return "0";
        }
        // Example: "P7D" gives 7 × 1 = "7", "P1W" gives 7, and "P1M" gives 30, counting a month as
        // 30 days and a year as 365.
        int days = Integer.parseInt(matcher.group(1));
        // The unit letter picks its multiplier by its index in "DWMY"; the pattern allows only
        // these four letters, so the index is never -1.
        int unit = "DWMY".indexOf(matcher.group(2));
        return String.valueOf(days * new int[]{1, 7, 30, 365}[unit]);
    }

    /**
     * The yearly price, which is the last pricing phase.
     */
    public String getYearSubPrice() {
        List<ProductDetails.PricingPhase> phases = getYearlyPhases();
        // With a single phase, the first and the last phase are the same, so this also gives the
        // price for a plan without a trial.
        return phases.isEmpty() ? "" : phases.get(phases.size() - 1).getFormattedPrice();
    }

    /**
     * The yearly price as shown under a free trial.
     */
    public String getYearSubPriceFreeTrial() {
        String price = getYearSubPrice();
        // The text is built in English here, not taken from string resources.
        return price.isEmpty() ? "" : "Then " + price + "/year";
    }

    public String getInAppPurchasePrice() {
        if (productDetailsListInApp.isEmpty()) {
            return "";
        }
        // The in-app query asks for one product, so the first entry holds the one-time price.
        return productDetailsListInApp.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public List<ProductDetails> getProductYearlyDetailsList() {
        return productYearlyDetailsList;
    }

    public List<ProductDetails> getProductDetailsListInApp() {
        return productDetailsListInApp;
    }

    /**
     * Starts the store's flow for the yearly plan's first offer.
     */
    public void launchSubscription(Activity activity, ProductDetails productDetails) {
        // A subscription flow needs an offer token; the first offer's token is used, the same
        // offer whose phases getYearlyPhases reads.
        launch(activity, BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build());
    }

    public void launchPurchaseInApp(Activity activity, ProductDetails productDetails) {
        // In-app products take no offer token.
        launch(activity, BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
    }

    private void launch(Activity activity, BillingFlowParams.ProductDetailsParams productDetailsParams) {
        BillingResult billingResult = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build());
        // Only the launch itself is checked here; the outcome of the flow comes later through
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(activity, "Unable to initiate purchase", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the store again what the user owns of the given product's type.
     */
    public void restorePurchase(Activity activity, ProductDetails productDetails) {
        // Only the product's type is used, so restoring either product checks every purchase of
        // that type and closes the screen when the user is paid.
        queryPurchases(productDetails.getProductType(), activity);
    }

    /**
     * Runs when the purchase screen comes back, also from a purchase flow: the purchase state is
     * asked again, and a paid user is taken back from the plans.
     */
    public void getBackPurchasePlane(Activity activity) {
        // Both types are queried because either purchase makes the user paid; each answer can
        // close the screen on its own.
        queryPurchases(BillingClient.ProductType.SUBS, activity);
        queryPurchases(BillingClient.ProductType.INAPP, activity);
    }
}
