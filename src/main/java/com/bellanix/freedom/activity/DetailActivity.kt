/*
 * Shows one goal, loaded by the id in the launching intent, in a four-page ViewPager that is kept
 * in step with a bottom navigation bar, and adds or edits that goal's rewards through a dialog.
 * The selected tab index is shared state: it is set by navigation taps, page swipes, the intent
 * extra and saved state, and it decides whether the add button is visible and which fragment is
 * refreshed after a save. An interstitial ad is loaded when the activity is created and can be
 * shown on back navigation, in which case dismissing it finishes the activity. Free users also get
 * a banner ad, which is loaded once after the ad container's first layout and then shifts the main
 * content up.
 */
package com.bellanix.freedom.activity

import android.animation.LayoutTransition
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bellanix.freedom.R
import ads.AdsManager
import base.BaseActivity
import listeners.CurrencyChangeListener
import views.ViewIds
import model.Goal
import model.GoalModel
import app.data.RealmDataHelper
import app.goals.ui.GoalPagerAdapter
import app.rewards.RewardsFragment
import io.realm.Realm
import logging.AppLog
import kotlin.math.roundToInt

class DetailActivity : BaseActivity(), ViewPager.OnPageChangeListener,
    RewardsFragment.RewardsCallback, CurrencyChangeListener {
    /**
     * Created in setupPager and read again in saveReward to find the fragment to refresh.
     */
    var pagerAdapter: GoalPagerAdapter? = null
        private set
    /**
     * Page and tab index: 0 overview, 1 rewards, 2 achievements, 3 statics.
     */
    private var selectedTab: Int = 0
    private var itemId: String? = null
    var goal: Goal? = null
        private set
    /**
     * Guards loadBannerAd, whose global layout listener fires on every layout pass, so the banner
     * is sized and requested only once.
     */
    private var bannerShown: Boolean = false
    /**
     * Read by NameTextWatcher and PriceTextWatcher, so it must be assigned before they can fire.
     */
    var rewardDialog: AlertDialog? = null
        private set
    private var adRequest: AdRequest = AdRequest.Builder().build()
    /**
     * Holds the interstitial from the moment it loads until it is shown, and is null before
     * loading finishes, after a load failure and after showing, so one ad is shown at most once.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var bannerView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goal_detail)
        Realm.getDefaultInstance().close()

        selectedTab = intent.getIntExtra(ARG_SELECTED_ITEM, 0)
        itemId = intent.getStringExtra(ITEM_ID)
        // The intent must carry the id of an existing goal, because the title line and
        // onAddClicked dereference goal with !!.
        goal = RealmDataHelper.findGoalById(itemId)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = goal!!.title
        }
        setupPager()

        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener {
            onAddClicked(it)
        }

        val navigationView = findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        val selectedMenuItem: MenuItem?
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(ARG_SELECTED_ITEM, selectedTab)
            selectedMenuItem = navigationView.menu.getItem(selectedTab)
        } else {
            selectedMenuItem = navigationView.menu.getItem(selectedTab)
        }
        // Tab 0 sets no item, so the bar keeps its default selection.
        if (selectedTab == 3) {
            findViewById<BottomNavigationView>(ViewIds.bottomNavigation).selectedItemId = R.id.navigation_statics
        } else if (selectedTab == 2) {
            findViewById<BottomNavigationView>(ViewIds.bottomNavigation).selectedItemId =
                R.id.navigation_achievements
        } else if (selectedTab == 1) {
            findViewById<BottomNavigationView>(ViewIds.bottomNavigation).selectedItemId = R.id.navigation_rewards
        }
        if (selectedMenuItem != null) {
            // The page is taken from the menu item's order attribute, not from its index, so the
            // two must agree in the menu resource.
            findViewById<ViewPager>(ViewIds.viewPager).currentItem = selectedMenuItem.order
        }

        navigationView.setOnNavigationItemSelectedListener { item -> onTabItemSelected(item) }

        AdsManager.run {
            InterstitialAd.load(this@DetailActivity, AdsManager.getAdUnitId(AdsManager.Companion.AdType.AD_TYPE_INTERSTITIAL),
                adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        AppLog.d(adError.message)
                        mInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        AppLog.d("Ad was loaded.")
                        mInterstitialAd = interstitialAd
                        // Dismissal finishes the activity, because the ad is only shown from
                        // onBackPressed in place of the normal back action.
                        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                AppLog.d("Ad was dismissed.")
                                finish()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                AppLog.d("Ad failed to show.")
                            }

                            override fun onAdShowedFullScreenContent() {
                                AppLog.d("Ad showed fullscreen content.")
                                mInterstitialAd = null
                            }
                        }
                    }
                })

            // Premium users get no banner, and adContainer stays empty.
            if (!AdsManager.isPremium(prefs)) {
                val adRequest = AdRequest.Builder().build()
                val adView = AdView(this@DetailActivity).apply {
                    adUnitId = AdsManager.getAdUnitId(AdsManager.Companion.AdType.AD_TYPE_BANNER)
                }
                bannerView = adView

                // The listener waits until the container has been laid out, so that getAdSize can
                // use its measured size.
                findViewById<FrameLayout>(ViewIds.adContainer).viewTreeObserver.addOnGlobalLayoutListener {
                    loadBannerAd(adView, adRequest)
                }
            }
        }
    }

    private fun loadBannerAd(adView: AdView, adRequest: AdRequest) {
        if (!bannerShown) {
            bannerShown = true
            AdsManager.run {
                adView.setAdSize(AdsManager.getAdSize(findViewById(ViewIds.adContainer), this@DetailActivity))
                adView.loadAd(adRequest)
                adView.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        val mainContentParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                        // Adds a 100dp bottom margin to the main content so the banner does not
                        // cover it; at a density of 2.0 that is 200 px.
                        mainContentParams.setMargins(
                            0, 0, 0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 100f,
                                resources.displayMetrics
                            ).roundToInt()
                        )
                        findViewById<CoordinatorLayout>(R.id.main_content)
                            ?.layoutParams = mainContentParams
                        val rlRoot = findViewById<ViewGroup>(R.id.rlRoot)
                        // CHANGING transitions animate the content as it moves up to make room for
                        // the banner.
                        rlRoot
                            .layoutTransition
                            .enableTransitionType(LayoutTransition.CHANGING)
                        val adViewParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )

                        // The banner is only attached after it has loaded, replacing whatever the
                        // container held.
                        if (findViewById<FrameLayout>(ViewIds.adContainer) != null) {
                            findViewById<FrameLayout>(ViewIds.adContainer).removeAllViews()
                            findViewById<FrameLayout>(ViewIds.adContainer).addView(adView, adViewParams)
                        }
                    }
                }
            }
        }
    }

    private fun onAddClicked(view: View) {
        // Free users may add at most three items per goal
        val items = RealmDataHelper.getActiveRewardsFor(goal!!.id)
        // For example, with three active rewards a free user is sent to PremiumActivity with
        // request code 25 and no dialog opens.
        if (items.size >= 3 && !AdsManager.isPremium(prefs)) {
            val intent = Intent(this@DetailActivity, PremiumActivity::class.java)
            startActivityForResult(intent, 25)
            return
        }

        showRewardDialog(null)
    }

    private fun setupPager() {
        pagerAdapter = GoalPagerAdapter(supportFragmentManager, itemId)
        findViewById<ViewPager>(ViewIds.viewPager).adapter = pagerAdapter
        findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(this)
        // Keeps up to three pages on each side of the current one alive, so switching between the
        // tabs does not recreate their fragments.
        findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 3
    }

    /**
     * A null reward opens an empty dialog that creates a new reward, and a non-null reward opens a
     * dialog that edits that reward.
     */
    private fun showRewardDialog(reward: GoalModel?) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val addItemLayout = LayoutInflater.from(this).inflate(R.layout.add_reward_item, null)
        alertDialogBuilder.setView(addItemLayout)
        val nameText = addItemLayout.findViewById<EditText>(R.id.etName)
        val priceText = addItemLayout.findViewById<EditText>(R.id.etPrice)
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok)) { dialogInterface, i ->
            saveReward(reward, nameText, priceText, dialogInterface, i)
        }
        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel)) { dialogInterface, i ->
            cancelDialog(dialogInterface, i)
        }
        rewardDialog = alertDialogBuilder.create()
        rewardDialog!!.show()

        // getButton only returns the button after show() has run. OK starts out disabled until
        // both watchers see a valid name and price.
        rewardDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            isEnabled = false
        }

        nameText.addTextChangedListener(NameTextWatcher(nameText, priceText, this@DetailActivity))
        priceText.addTextChangedListener(PriceTextWatcher(nameText, priceText, this@DetailActivity))

        // Prefilled after the watchers are attached, so setText runs them and enables OK for a
        // valid existing reward. The cursor is moved to the end of each field.
        reward?.let {
            nameText.setText(reward.name)
            nameText.setSelection(nameText.text.length)
            priceText.setText(reward.price.toString())
            priceText.setSelection(priceText.text.length)
        }
    }

    /**
     * Parsing the price relies on OK being enabled only after NumberValidator accepted it.
     */
    private fun saveReward(reward: GoalModel?, editName: EditText, editPrice: EditText, dialogInterface: DialogInterface, item: Int) {
        if (reward == null) {
            val newReward = GoalModel()
            newReward.name = editName.text.toString()
            newReward.goalId = goal!!.id
            newReward.price = java.lang.Double.valueOf(editPrice.text.toString())
            RealmDataHelper.saveReward(newReward)
        } else {
            // A stored reward is edited in place, and Realm requires a write transaction for
            // changes to managed objects.
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            reward.name = editName.text.toString()
            reward.price = java.lang.Double.valueOf(editPrice.text.toString())
            realm.commitTransaction()
            realm.close()
        }

        // The rewards list is refreshed only when the current page holds a RewardsFragment.
        val fragment = pagerAdapter!!.getItem(selectedTab)

        if (fragment is RewardsFragment) {
            fragment.refresh()
        }
    }

    private fun cancelDialog(dialogInterface: DialogInterface, item: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Maps the navigation item to a tab index, and any id not listed falls back to 1, the rewards
     * tab. Setting currentItem then also triggers onPageSelected.
     */
    private fun onTabItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_achievements ->
                selectedTab = 2
            R.id.navigation_overview ->
                selectedTab = 0
            R.id.navigation_statics ->
                selectedTab = 3
            else -> selectedTab = 1
        }

        updateFabForTab(selectedTab)

        findViewById<ViewPager>(ViewIds.viewPager).currentItem = selectedTab

        // Returning true makes the bar show the tapped item as selected.
        return true
    }

    /**
     * Called by RewardsFragment when a reward is tapped, and opens that reward in the edit dialog.
     */
    override fun onRewardSelected(rewardId: String) {
        val reward = RealmDataHelper.findRewardById(rewardId)
        showRewardDialog(reward)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Called through RewardsFragment.RewardsCallback to show or hide the add button.
     */
    override fun setScrollEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<FloatingActionButton>(ViewIds.fab).show()
        } else {
            findViewById<FloatingActionButton>(ViewIds.fab).hide()
        }
    }

    /**
     * Any vertical scroll hides the add button. It reappears only through setScrollEnabled(true)
     * or a change of tab.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        if (dy != 0) {
            if (findViewById<ImageButton>(ViewIds.fab).isShown) {
                findViewById<FloatingActionButton>(ViewIds.fab).hide()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Syncs the bottom bar by menu index, so menu positions must match page positions.
        findViewById<BottomNavigationView>(ViewIds.bottomNavigation).menu.getItem(position).isChecked = true
        selectedTab = position
        updateFabForTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onBackPressed() {
        // AdsManager decides from the stored counter key whether an ad is due. If it is due but
        // none has loaded yet, back works as usual.
        if (AdsManager.shouldShowAd(prefs, "cnt_detail_activity", 1)) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner's resources and clears the container's parent so the ad view is
        // detached.
        bannerView?.destroy()
        if (findViewById<FrameLayout>(ViewIds.adContainer) != null) {
            val adContainerParent = (findViewById<FrameLayout>(
                ViewIds.adContainer
            ).parent as ViewGroup?)
            adContainerParent!!.removeAllViews()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar Up arrow goes through onBackPressed, so it follows the same ad logic.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the tab survives recreation.
        outState.putInt(ARG_SELECTED_ITEM, selectedTab)
    }

    /**
     * Only the rewards tab, and any value other than 0, 2 and 3, shows the add button.
     */
    private fun updateFabForTab(selectedTab: Int) {
        if (selectedTab == 0 || selectedTab == 2) {
            findViewById<FloatingActionButton>(ViewIds.fab).hide()
        } else if (selectedTab == 3) {
            findViewById<FloatingActionButton>(ViewIds.fab).hide()
        } else {
            findViewById<FloatingActionButton>(ViewIds.fab).show()
        }
    }

    companion object {
        /**
         * Intent extra keys. ARG_SELECTED_ITEM is also the key for the saved tab.
         */
        const val ITEM_ID = "item_id"
        const val ARG_SELECTED_ITEM = "arg_selected_item"
    }
}
