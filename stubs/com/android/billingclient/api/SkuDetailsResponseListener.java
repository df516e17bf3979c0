// Stand-in for Google Play Billing, written for this project (the real library is not served
// here). Own code, not recalled: only what BillingRepository calls. It answers unpaid unless a
// test has recorded a purchase through BillingClient.recordPurchase.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
