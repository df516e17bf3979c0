/*
 * Shows the premium upgrade screen: it lists the premium advantages, builds a billing view model
 * and observes two of its live data streams. When the SKU list arrives, it is stored, the purchase
 * button shows the first entry's price and the spinner is hidden. A purchase click looks for the
 * "freedom_pro" entry and asks the view model to buy it. When a premium-version record arrives,
 * its entitled flag is saved and handed back to the caller, which closes the screen.
 */
package com.bellanix.freedom.activity

import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.google.android.material.button.MaterialButton
import com.bellanix.freedom.App
import com.bellanix.freedom.R
import com.bellanix.freedom.billing.BillingRepository
import com.bellanix.freedom.billing.BillingViewModel
import com.bellanix.freedom.billing.BillingViewModelFactory
import com.bellanix.freedom.billing.localDb.AugmentedSkuDetails
import com.bellanix.freedom.billing.localDb.PremiumVersion
import views.ViewIds

public class PremiumActivity : BaseActivity() {
    /**
     * Starts empty, so a purchase click before any SKU list arrives shows a toast instead of
     * buying.
     */
    private var skuDetails: List<AugmentedSkuDetails> = ArrayList()

    private lateinit var billingRepository: BillingRepository

    private lateinit var billingViewModel: BillingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)

        val application = application as App
        billingRepository = BillingRepository(application)
        val factory = BillingViewModelFactory(billingRepository)
        // The factory injects the repository so ViewModelProvider can create the BillingViewModel,
        // or reuse it for this activity.
        billingViewModel = ViewModelProvider(this, factory)[BillingViewModel::class.java]

        populateAdvantages()

        findViewById<ImageView>(ViewIds.ivClose).setOnClickListener { onCloseClick(it) }

        findViewById<MaterialButton>(ViewIds.btnPurchase).setOnClickListener {
            onPurchaseClick(
                it
            )
        }

        // Any non-null record, entitled or not, ends the activity through applyPremiumVersion.
        billingViewModel.ldPremiumVersion.observe(this) { version ->
            applyPremiumVersion(version)
        }

        billingViewModel.inappSkuDetailsListLiveData.observe(this) { skuDetails ->
            onSkuDetailsLoaded(skuDetails)
        }

        // The spinner stays visible until onSkuDetailsLoaded gets a non-null list, and an empty
        // list also counts.
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
    }

    private fun populateAdvantages() {
        val llAdvantages = findViewById<LinearLayout>(R.id.llAdvantages)
        // Each pair holds a drawable resource id and a title string, and the order of the adds is
        // the order in which the seven rows are shown.
        val advantages: MutableList<Pair<Int, String>> = ArrayList()
        advantages.add(
            Pair(
                R.drawable.ic_infinity,
                getString(R.string.unlimited_addictions)
            )
        )
        advantages.add(
            Pair(
                R.drawable.ic_widgets,
                getString(R.string.widgets_support)
            )
        )
        advantages.add(Pair(R.drawable.ic_no_ads, getString(R.string.remove_ads)))
        advantages.add(
            Pair(
                R.drawable.ic_invert_colors_black_24dp,
                getString(R.string.base_theme_sub)
            )
        )
        advantages.add(
            Pair(
                R.drawable.ic_gift,
                getString(R.string.unlimited_rewards)
            )
        )
        advantages.add(
            Pair(
                R.drawable.ic_backup_black_24dp,
                getString(R.string.backup_and_export)
            )
        )
        advantages.add(
            Pair(
                R.drawable.ic_coffee,
                getString(R.string.coffee_for_developer)
            )
        )

        for (index in advantages.indices) {
            // Passing attachToRoot false returns the row itself, so it can be filled in before
            // addView places it in llAdvantages.
            val pvAdvantage = LayoutInflater.from(this)
                .inflate(R.layout.premium_advantage_item, llAdvantages, false)

            val tvTitle = pvAdvantage.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = advantages[index].second

            val ivLogo = pvAdvantage.findViewById<ImageView>(R.id.ivLogo)
            ivLogo.setImageResource(advantages[index].first)

            llAdvantages.addView(pvAdvantage)
        }
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    private fun onPurchaseClick(view: View?) {
        launchProPurchase()
    }

    private fun applyPremiumVersion(version: PremiumVersion?) {
        if (version != null) {
            // put this data in shared preferences
            val isPremium = version.entitled
            // commit writes synchronously, so the flag is stored before finishWithResult closes
            // the screen.
            prefsEditor.putBoolean("purchased_pro_version", isPremium).commit()
            finishWithResult(isPremium)
        }
    }

    private fun onSkuDetailsLoaded(skuDetails: List<AugmentedSkuDetails>?) {
        if (skuDetails == null) {
            return
        }

        setSkuDetails(skuDetails)
        // An empty list still hides the spinner but leaves the button label unchanged.
        if (skuDetails.isNotEmpty()) {
            val priceWithCurrencySymbol = skuDetails[0].price
            val btnPurchase = findViewById<MaterialButton>(ViewIds.btnPurchase)
            // Builds the purchase string followed by the price in parentheses, so a price of
            // "€2.99" is shown as the label plus " (€2.99)".
            btnPurchase.text = "${getString(R.string.purchase)} ($priceWithCurrencySymbol)"
        }
        findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
    }

    private fun finishWithResult(isPremium: Boolean) {
        // result code reporting the purchased pro version to the caller
        setResult(26, Intent().putExtra("purchased_pro_version", isPremium))
        finish()
    }

    private fun launchProPurchase() {
        // makePurchase runs once for each entry whose sku is exactly "freedom_pro". When the list
        // is non-empty but has no such entry, nothing happens and no toast is shown.
        if (skuDetails.isNotEmpty()) {
            for (skuDetails in skuDetails) {
                if ("freedom_pro" == skuDetails.sku) {
                    billingViewModel.makePurchase(this, skuDetails)
                }
            }
        } else {
            Toast.makeText(this, "Billing not initialized", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces the stored reference, so launchProPurchase works from the latest list delivered.
     */
    public fun setSkuDetails(skuDetails: List<AugmentedSkuDetails>) {
        this.skuDetails = skuDetails
    }
}
