/*
 * Home screen of the app: it lists the active goals stored in Realm in a swipeable list and shows
 * a motivation phrase that changes once a day. It limits goal creation to two goals for
 * non-premium users, refreshes the home-screen widgets and shows or hides the premium menu item
 * from the billing state. Several parts share state. The Realm instance is opened in onCreate,
 * closed when settings open or the activity is destroyed, and reopened in onResume. The list
 * adapter is rebuilt on every resume, and it restores the scroll position that onPause saved.
 */
package com.bellanix.freedom.activity

import app.goals.ui.GoalAdapter
import ads.AdsManager
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.amirarcane.lockscreen.activity.EnterPinActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.bellanix.freedom.App
import com.bellanix.freedom.R
import com.bellanix.freedom.billing.BillingRepository
import com.bellanix.freedom.billing.BillingViewModel
import com.bellanix.freedom.billing.BillingViewModelFactory
import com.bellanix.freedom.intro.IntroActivity
import com.bellanix.freedom.settings.SettingsActivity
import com.bellanix.freedom.widget.SimpleWidgetProvider
import app.data.RealmDataHelper
import app.locale.CategoryIcons
import app.locale.TimePeriods
import io.realm.Realm
import listener.GoalActionListener
import logging.AppLog
import pl.bclogic.pulsator4droid.library.PulsatorLayout
import swipe.TouchHelperBuilder

/**
 * Acts as the GoalActionListener for the adapter, so taps, edits and image changes on a goal row
 * come back to this activity.
 */
class MainActivity : BaseActivity(), GoalActionListener {

    /**
     * Replaced in onResume if an earlier step closed it; the new instance is then passed to the
     * adapter through reloadGoals.
     */
    private lateinit var realm: Realm
    /**
     * Rebuilt by every setupRecycler call, so any reference to it only lasts until the next
     * resume.
     */
    private lateinit var adapter: GoalAdapter

    /**
     * Starts as the first category's key; replaceImage overwrites it with the tapped icon's key
     * before writing it to a goal.
     */
    private var selectedImageKey: String = CategoryIcons.getCategories()[0].key
    /**
     * Stored in prefs, so once the add button has been tapped the pulse animation does not start
     * on later launches.
     */
    var showPulse = true

    /**
     * Assigned only in onChangeImage; replaceImage dismisses it, so replaceImage must only run
     * from that dialog's icon clicks.
     */
    private lateinit var dialog: Dialog

    /**
     * Saved in onPause and used by setupRecycler, so the rebuilt list reopens at the same first
     * visible row.
     */
    private var scrollPosition: Int = 0

    /**
     * Stays null until onCreateOptionsMenu runs, and until then updatePremiumMenuItem does
     * nothing.
     */
    private var menu: Menu? = null

    private lateinit var analytics: FirebaseAnalytics

    private lateinit var billingRepository: BillingRepository

    lateinit var billingViewModel: BillingViewModel

    /**
     * Realm must be opened here because onResume, which runs after this, builds the adapter with
     * it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // The intro shows over this screen until its skip or done stores the "intro" flag.
        if (!getPrefs().getBoolean("intro", false)) startActivity(Intent(this, IntroActivity::class.java))

        //AdMob SDK init
        MobileAds.initialize(
            this
        ) { status: InitializationStatus ->
            val statusMap = status.adapterStatusMap

            // Writes one debug line for each ad network adapter, with its description and latency.
            for (adapterClass in statusMap.keys) {
                val adapterStatus = statusMap[adapterClass]
                val infoString = String.format(
                    "Adapter name: %s, Status: %s, Latency: %d",
                    adapterClass,
                    adapterStatus?.description,
                    adapterStatus?.latency
                )
                AppLog.d("MyApp$infoString")
            }
        }

        // The repository needs the App subclass, so the application is cast to it; the factory
        // hands the repository to the view model.
        billingRepository = BillingRepository(application as App)
        billingViewModel = ViewModelProvider(
            this,
            BillingViewModelFactory(billingRepository)
        ).get(BillingViewModel::class.java)

        // The bottom app bar serves as the action bar, and the collapsing layout's expanded title
        // is made transparent.
        setSupportActionBar(findViewById<BottomAppBar>(R.id.toolbar))
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).setExpandedTitleColor(
            resources.getColor(android.R.color.transparent))

        analytics = FirebaseAnalytics.getInstance(this)

        realm = Realm.getDefaultInstance()

        showPulse = getPrefs().getBoolean("show_pulse_start_activity", true)

        // Shows the arrow hint and starts the pulse only while the stored flag is still true.
        if (showPulse) {
            findViewById<TextView>(R.id.arrow).visibility = View.VISIBLE
            findViewById<PulsatorLayout>(R.id.pulsator).start()
        }

        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            showPulse = false
            findViewById<PulsatorLayout>(R.id.pulsator).stop()
            getPrefsEditor().putBoolean("show_pulse_start_activity", showPulse).commit()
            // Without premium, goal creation stops once two goals exist; the premium screen
            // opens with request code 25, which onActivityResult handles.
            if (RealmDataHelper.getActiveGoals().size >= 2
                && !AdsManager.isPremium(getPrefs())) {
                // Request code 25 is also used by the menu's premium item; onActivityResult
                // handles both the same way.
                val intent = Intent(this, PremiumActivity::class.java)
                startActivityForResult(intent, 25)
            } else {
                // The arrow hint is hidden only when the user goes on to create a goal.
                findViewById<TextView>(R.id.arrow).visibility = View.GONE
                val intent = Intent(this, CreateGoalActivity::class.java)
                startActivity(intent)
            }
        }

        // Refreshes every placed widget each time the activity is created.
        sendWidgetUpdate()

        // Launch counter: it is read, increased and written back, so the first launch stores 1.
        var appReloadedTimes = getPrefs().getInt("appReloaded", 0)
        appReloadedTimes++
        getPrefsEditor().putInt("appReloaded", appReloadedTimes).commit()

        showMotivationPhrase()

        // Stores the entitlement under PURCHASED_PRO_VERSION, which onActivityResult reads later,
        // and updates the menu on the UI thread; a null value is ignored.
        billingViewModel.ldPremiumVersion.observe(this) { premiumVersion ->
            premiumVersion?.let {
                getPrefsEditor().putBoolean(PURCHASED_PRO_VERSION, premiumVersion.entitled).commit()
                runOnUiThread {
                    updatePremiumMenuItem(premiumVersion.entitled)
                }
            }
        }

        // When a PIN is set, the lock screen opens over this screen; onActivityResult closes the
        // activity if it returns RESULT_FIRST_USER.
        if (getPrefs().getBoolean(PIN_CODE_ENABLED, false)) {
            val intent = EnterPinActivity.getIntent(this, false)
            startActivityForResult(intent, LOCK_SCREEN_REQUEST)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean{
        menuInflater.inflate(R.menu.menu_scrolling, menu)
        // Keeps the menu so that billing updates can change the premium item later.
        this.menu = menu
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs each time the menu is prepared, for example after invalidateOptionsMenu, and hides
        // the premium item for premium users.
        menu.findItem(R.id.action_premium).isVisible = !AdsManager.isPremium(getPrefs())
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.action_settings -> {
                // Realm is closed before settings open; onResume sees the closed instance, opens a
                // new one and reloads the adapter.
                realm.close()
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.action_premium -> {
                val intent = Intent(this, PremiumActivity::class.java)
                startActivityForResult(intent, 25)
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The cast relies on setupRecycler having installed a LinearLayoutManager.
        scrollPosition =
            (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    public override fun onResume() {
        super.onResume()

        // The adapter is rebuilt before the Realm check, so after settings the new adapter first
        // gets the old instance and then the reopened one through reloadGoals.
        setupRecycler()

        if (realm.isClosed) {
            realm = Realm.getDefaultInstance()
            adapter.reloadGoals(realm)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    /**
     * Sets the premium item's visibility and invalidates the menu, so onPrepareOptionsMenu runs
     * again with the stored state.
     */
    fun updatePremiumMenuItem(isPremium: Boolean) {
        this.menu?.let {
            val premiumMenuItem = it.findItem(R.id.action_premium)
            if (premiumMenuItem != null) {
                premiumMenuItem.isVisible = !isPremium
                invalidateOptionsMenu()
            }
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun setupRecycler() {

        // Rows can be swiped but not dragged.
        val touchHelperCallback = TouchHelperBuilder()
            .apply {
                setDragEnabled(false)
                setSwipeEnabled(true)
            }

        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(this)
        adapter = GoalAdapter(
            this,
            realm,
            this,
            getPrefs(),
            analytics
        )
        // The adapter is wrapped by the touch helper before it is attached, so swipes reach the
        // goal rows.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = touchHelperCallback.wrapAdapter(adapter)
        touchHelperCallback.attachTo(findViewById<RecyclerView>(R.id.recyclerView)!!)
        (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).scrollToPosition(scrollPosition)
    }

    /**
     * The goal id goes in the "item_id" extra; edit uses the same key when it opens
     * CreateGoalActivity.
     */
    override fun onGoalClicked(id: String) {
        val intent = Intent(this@MainActivity, DetailActivity::class.java).apply {
            putExtra("item_id", id)
        }
        startActivity(intent)
    }

    override fun onGoalEdit(id: String) {
        val intent = Intent(this@MainActivity, CreateGoalActivity::class.java).apply {
            putExtra("item_id", id)
        }
        startActivity(intent)
    }

    /**
     * Builds a dialog of twelve icons, each linked to the category at indices 0 to 11, in order; a
     * tap saves that category's key on the goal whose id was passed in.
     */
    override fun onChangeImage(id: String) {
        dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_dependence_images)
        val image1 = dialog.findViewById<ImageView>(R.id.ivImage1)
        val image2 = dialog.findViewById<ImageView>(R.id.ivImage2)
        val image3 = dialog.findViewById<ImageView>(R.id.ivImage3)
        val image4 = dialog.findViewById<ImageView>(R.id.ivImage4)
        val image5 = dialog.findViewById<ImageView>(R.id.ivImage5)
        val image6 = dialog.findViewById<ImageView>(R.id.ivImage6)
        val image7 = dialog.findViewById<ImageView>(R.id.ivImage7)
        val image8 = dialog.findViewById<ImageView>(R.id.ivImage8)
        val image9 = dialog.findViewById<ImageView>(R.id.ivImage9)
        val image10 = dialog.findViewById<ImageView>(R.id.ivImage10)
        val image11 = dialog.findViewById<ImageView>(R.id.ivImage11)
        val image12 = dialog.findViewById<ImageView>(R.id.ivImage12)

        image1.setOnClickListener { replaceImage(0, image1, id) }
        image2.setOnClickListener { replaceImage(1, image2, id) }
        image3.setOnClickListener { replaceImage(2, image3, id) }
        image4.setOnClickListener { replaceImage(3, image4, id) }
        image5.setOnClickListener { replaceImage(4, image5, id) }
        image6.setOnClickListener { replaceImage(5, image6, id) }
        image7.setOnClickListener { replaceImage(6, image7, id) }
        image8.setOnClickListener { replaceImage(7, image8, id) }
        image9.setOnClickListener { replaceImage(8, image9, id) }
        image10.setOnClickListener { replaceImage(9, image10, id) }
        image11.setOnClickListener { replaceImage(10, image11, id) }
        image12.setOnClickListener { replaceImage(11, image12, id) }
        dialog.show()

    }

    /**
     * For request 25, the activity reads the stored premium flag only when result data is present,
     * because the observer in onCreate may already have updated it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 25) {
            val isPremiumPurchased = getPrefs().getBoolean(PURCHASED_PRO_VERSION, false)
            runOnUiThread {
                updatePremiumMenuItem(isPremiumPurchased)
            }
        }
        // The lock screen returning RESULT_FIRST_USER closes this activity, so the goals cannot be
        // seen without the PIN.
        if (requestCode == LOCK_SCREEN_REQUEST &&
            resultCode == RESULT_FIRST_USER
        ) {
            finish()
        }
    }

    /**
     * Looks up the category at the given index, writes its key to the matching active goal, shows
     * the icon in the tapped view and closes the dialog.
     */
    fun replaceImage(index: Int, imageView: ImageView, id: String) {
        selectedImageKey = CategoryIcons.getCategories()[index].key
        val goals = RealmDataHelper.getActiveGoals()
        // Only the goal whose id matches is changed; Realm objects can only be written inside a
        // transaction.
        for (j in 0..goals.size - 1) {
            if (goals[j].id == id) {
                realm.beginTransaction()
                goals[j].imageKey = selectedImageKey
                realm.commitTransaction()
                // Refreshes the whole list after each matching write.
                adapter.notifyDataSetChanged()
            }
        }
        imageView.setImageResource(CategoryIcons.getCategories()[index].imageRes)
        dialog.dismiss()
    }

    /**
     * Shows the phrase at the stored index, moving to the next one only when more than
     * TimePeriods.day has passed since the last change. With five phrases and a stored index of 4,
     * the index advances to 5 and wraps to 0. On the first run the stored date is -1, so the index
     * moves from 0 to 1 straight away.
     */
    private fun showMotivationPhrase() {
        val phrases = this.resources.getStringArray(R.array.motivation_phrases)
        var count = getPrefs().getInt("prev_motivation_number", 0)
        val dateNow = System.currentTimeMillis()
        val datePrev =
            getPrefs().getLong("prev_motivation_date", -1)

        // a new phrase once a day
        if (dateNow - datePrev > TimePeriods.day) {
            // The stored index is increased first, and it wraps to 0 when it reaches the array
            // size.
            if (++count >= phrases.size) count = 0
            getPrefsEditor().putLong("prev_motivation_date", dateNow).commit()
            getPrefsEditor().putInt("prev_motivation_number", count).commit()
        }

        findViewById<TextView>(R.id.txtMotivationPhrase)!!.run {
            text = phrases[count]
        }
    }

    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to SimpleWidgetProvider with the ids of all placed
     * widgets; the broadcast is sent with the application context.
     */
    fun sendWidgetUpdate() {
        val intent = Intent(App.getAppContext(), SimpleWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(App.getAppContext()).getAppWidgetIds(
            ComponentName(App.getAppContext()!!,
            SimpleWidgetProvider::class.java))

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        App.getAppContext()!!.sendBroadcast(intent)
    }

    /**
     * The preference keys and the lock-screen request code are shared by onCreate, the billing
     * observer and onActivityResult.
     */
    companion object {
        private const val PURCHASED_PRO_VERSION = "purchased_pro_version"
        private const val PIN_CODE_ENABLED = "pin_code_enabled"
        private const val LOCK_SCREEN_REQUEST = 123
    }

}
