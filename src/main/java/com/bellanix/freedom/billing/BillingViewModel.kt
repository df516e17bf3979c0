/*
 * Ties the BillingRepository connection to a ViewModel's lifetime. The connection opens when the
 * view model is made and closes in onCleared. The repository's LiveData and purchase flow are
 * passed through unchanged.
 */
package com.bellanix.freedom.billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bellanix.freedom.billing.localDb.AugmentedSkuDetails
import com.bellanix.freedom.billing.localDb.PremiumVersion

class BillingViewModel(private val repository: BillingRepository) : ViewModel() {

    val ldPremiumVersion: LiveData<PremiumVersion?> = repository.premiumVersionLiveData
    val inappSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = repository.inappSkuDetailsListLiveData

    init {
        repository.startDataSourceConnections()
    }

    /**
     * Does nothing until the product details are loaded, because the repository drops the request.
     */
    fun makePurchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        repository.launchBillingFlow(activity, augmentedSkuDetails)
    }

    override fun onCleared() {
        super.onCleared()
        repository.endDataSourceConnections()
    }
}
