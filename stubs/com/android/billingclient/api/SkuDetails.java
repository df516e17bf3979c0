// Stand-in for Google Play Billing, written for this project (the real library is not served
// here). Own code, not recalled: only what BillingRepository calls. It answers unpaid unless a
// test has recorded a purchase through BillingClient.recordPurchase.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
