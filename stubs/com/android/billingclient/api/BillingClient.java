package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient (no billing service here). It answers as on a device
 * without the Play Store: the connection reports BILLING_UNAVAILABLE, queries answer the same with
 * no products and no purchases, and a purchase flow can't start. Nothing here makes a user paid;
 * only a test's own call to {@link #recordTestPurchase} hands a purchase to the app's listener.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static PurchasesUpdatedListener lastListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        lastListener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in Play Billing this turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Play Store is not available on this device");
    }

    /**
     * The store is not there, so setup finishes as unavailable, on the main thread as Play
     * Billing answers.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> stateListener.onBillingSetupFinished(unavailable()));
    }

    /**
     * Answers at once, on the caller's thread, whether or not startConnection ran; Play Billing
     * answers later and gives SERVICE_DISCONNECTED while not connected.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(unavailable(), new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(unavailable(), new ArrayList<>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unavailable();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(unavailable());
    }

    /**
     * Test hook, not part of Play Billing: hands a completed, not yet acknowledged purchase of
     * productId to the purchases listener of the last client built, as the store does when a user
     * has paid.
     */
    public static void recordTestPurchase(String productId) {
        Purchase purchase = new Purchase(productId, Purchase.PurchaseState.PURCHASED, "test-" + UUID.randomUUID(), false);
        lastListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }
}
