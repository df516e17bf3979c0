// Stand-in for Google Play Billing, written for this project (the real library is not served
// here). Own code, not recalled: only what BillingRepository calls. It answers unpaid unless a
// test has recorded a purchase through BillingClient.recordPurchase.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Null SKU details pass here, whereas the library's build throws IllegalArgumentException
         * without them.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
