/*
 * Owns one BillingClient and turns its callbacks into LiveData. startDataSourceConnections opens
 * the connection, and only a successful setup runs the product and purchase queries. The product
 * query fills skuDetailsBySku, which launchBillingFlow needs, and posts the offered products.
 * Results from the purchase query and from the purchase flow both pass through processPurchases.
 * It acknowledges a premium purchase when needed and posts the entitlement.
 * endDataSourceConnections closes the client.
 */
package com.bellanix.freedom.billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bellanix.freedom.App
import com.bellanix.freedom.billing.localDb.AugmentedSkuDetails
import com.bellanix.freedom.billing.localDb.PremiumVersion
import logging.AppLog

/**
 * Talks to Play Billing: loads the in-app products, finds the purchases made, and runs the
 * purchase flow. A PremiumVersion is posted only once a purchase of the premium product is known.
 */
class BillingRepository(application: App) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Registered as the purchases listener, so results of launchBillingFlow arrive in
     * onPurchasesUpdated. Pending purchases are allowed; processPurchases skips them until they
     * reach PURCHASED.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Keyed by SKU string. launchBillingFlow can only start a purchase for a SKU stored here.
     */
    private val skuDetailsBySku = HashMap<String, SkuDetails>()

    /**
     * Holds no value until a premium purchase is processed. Nothing in this class ever posts false
     * or null.
     */
    private val premiumVersion = MutableLiveData<PremiumVersion?>()
    private val inappSkuDetails = MutableLiveData<List<AugmentedSkuDetails>>()

    /**
     * Read-only views of the mutable holders, so only this class posts values.
     */
    val premiumVersionLiveData: LiveData<PremiumVersion?> get() = premiumVersion
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> get() = inappSkuDetails

    fun startDataSourceConnections() {
        billingClient.startConnection(this)
    }

    fun endDataSourceConnections() {
        billingClient.endConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Both queries run only after a successful setup. On failure, the response code is
            // logged and neither LiveData is posted.
            querySkuDetails()
            queryPurchases()
        } else {
            AppLog.d("Billing setup failed: %d", billingResult.responseCode)
        }
    }

    override fun onBillingServiceDisconnected() {
        AppLog.d("Billing service disconnected")
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(INAPP_SKUS)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (details in skuDetailsList) {
                    skuDetailsBySku[details.sku] = details
                }
                // postValue works from any thread. Observers receive each product's SKU and its
                // price as the store formats it.
                inappSkuDetails.postValue(skuDetailsList.map { AugmentedSkuDetails(it.sku, it.price) })
            }
        }
    }

    private fun queryPurchases() {
        // A failed query leaves the LiveData unchanged.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchases)
            }
        }
    }

    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        // Returns without effect when the product details are not loaded, for example before the
        // first query finishes or after it failed.
        val skuDetails = skuDetailsBySku[augmentedSkuDetails.sku] ?: return
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Cancellations and errors arrive with a non-OK code and are only logged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        } else {
            AppLog.d("Purchase not completed: %d", billingResult.responseCode)
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Pending purchases and other products are skipped, so only a completed purchase of
            // PRO_SKU grants premium.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || PRO_SKU !in purchase.skus) {
                continue
            }
            // Unacknowledged purchases are refunded by the store, so each is acknowledged once.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { result ->
                    AppLog.d("Purchase acknowledged: %d", result.responseCode)
                }
            }
            // Posted without waiting for the acknowledgement result, once per matching purchase.
            // LiveData keeps the last value.
            premiumVersion.postValue(PremiumVersion(entitled = true))
        }
    }

    companion object {
        const val PRO_SKU = "freedom_pro"
        private val INAPP_SKUS = listOf(PRO_SKU)
    }
}
