// Stand-in for Google Play Billing, written for this project (the real library is not served
// here). Own code, not recalled: only what BillingRepository calls. It answers unpaid unless a
// test has recorded a purchase through BillingClient.recordPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sells one in-app product, "freedom_pro". Purchases are shared by every client, as a store
 * account is; none exist until recordPurchase is called. The calls answer at once on the
 * caller's thread.
 */
public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final String PRODUCT_SKU = "freedom_pro";
    /**
     * The price is fixed here, whereas the library reports the price set in the store, formatted
     * for the user's locale.
     */
    private static final String PRODUCT_PRICE = "$1.99";
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Stand-in only: makes a purchase of sku known to every client. */
    public static synchronized void recordPurchase(String sku) {
        purchases.add(new Purchase(sku, "token-" + sku + "-" + purchases.size()));
    }

    /** Stand-in only: forgets every recorded purchase. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    private static synchronized List<Purchase> purchasesOf(String sku) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (sku == null || purchase.getSkus().contains(sku)) {
                result.add(purchase);
            }
        }
        return result;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup is answered OK synchronously here, whereas the library binds to the Play Store
        // service and reports setup later through the listener.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** There is no service connection to close. */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList().contains(PRODUCT_SKU)) {
            details.add(new SkuDetails(PRODUCT_SKU, PRODUCT_PRICE));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> result = SkuType.INAPP.equals(skuType) ? purchasesOf(null) : new ArrayList<>();
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result);
    }

    /**
     * There is no store screen: the flow ends at once. Unless a purchase of the product has been
     * recorded, the user is reported to have cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = purchasesOf(params.getSkuDetails().getSku());
        if (bought.isEmpty()) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledge();
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The context is ignored, and a null listener or a missing enablePendingPurchases call is
         * accepted, whereas the library's builder throws IllegalArgumentException in those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
