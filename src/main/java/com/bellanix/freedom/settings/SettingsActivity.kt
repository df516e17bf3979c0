/*
 * Runs the settings screen: each row's click is routed to a handler in the companion object, which
 * receives this activity as host and reaches back into its members. Most choices are written
 * through prefsEditor, and several also change live state such as night mode,
 * TimerService.soundEnabled or the app locale. Backup and restore go through one gate: a premium
 * check first, then Firebase sign-in, then the action. A backup exports a copy of the Realm
 * database and uploads it to Firebase Storage, and a restore downloads that file and swaps it in
 * for the local database. The PIN, premium and sign-in screens are started for a result, and
 * onActivityResult tells them apart by request code.
 */
package com.bellanix.freedom.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.amirarcane.lockscreen.activity.EnterPinActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.firebase.ui.auth.AuthUI
import com.bellanix.freedom.App
import com.bellanix.freedom.R
import com.bellanix.freedom.activity.PremiumActivity
import com.bellanix.freedom.billing.BillingRepository
import com.bellanix.freedom.billing.BillingViewModel
import com.bellanix.freedom.billing.BillingViewModelFactory
import com.bellanix.freedom.billing.localDb.PremiumVersion
import com.bellanix.freedom.intro.IntroActivity
import com.bellanix.freedom.service.TimerService
import com.bellanix.freedom.translation.TranslationHelpActivity
import io.realm.Realm
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import listeners.CurrencyChangeListener
import listeners.SelectionListener
import base.BaseActivity
import ads.AdsManager
import dialogs.CurrencyDialog
import model.CurrencyItem
import style.LanguageDialog
import signin.AuthResultHandler
import app.goals.ui.GoalAdapter
import app.locale.AnalyticsHelper
import app.locale.CurrencyUtils
import app.locale.EmailUtils
import app.locale.RatingDialogs
import app.locale.ShareUtils

/**
 * Implements CurrencyChangeListener so that a currency code picked in CurrencyDialog can be
 * applied through onCurrencySelected.
 */
class SettingsActivity : BaseActivity(), CurrencyChangeListener {

    private var billingRepository: BillingRepository? = null
    private var billingViewModel: BillingViewModel? = null
    /**
     * Request code for the FirebaseUI sign-in flow. The other codes used here are 25 for the
     * premium screen, 44 for setting a PIN and 45 for PIN settings.
     */
    private val signInRequestCode = 123
    /**
     * Cached signed-in user. It is set in onCreate and after a successful sign-in, and cleared on
     * sign-out or account deletion. uploadBackup refills it from FirebaseAuth when it is null.
     */
    private var firebaseUser: FirebaseUser? = null
    /**
     * Replaced on every upload or download. Both post it under notification id 1, so a new
     * notification overwrites the previous one.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Filled in onCreate from CurrencyUtils. Both the currency dialog and onCurrencySelected need
     * it set before they run.
     */
    private var currencies: ArrayList<CurrencyItem>? = null
    private var analytics: FirebaseAnalytics? = null

    companion object {
        /**
         * Together with databaseFolder and realmFileName, this forms the storage path
         * users/<uid>/database/default.realm. realmFileName is also the name of the local export
         * file.
         */
        private var usersFolder = "users"
        private var databaseFolder = "database"
        private var realmFileName = "default.realm"
        /**
         * Prefs key for the time of the last successful upload, stored as the formatted string. An
         * empty value means the last-sync text is not replaced on start.
         */
        private var syncTimeKey = "syncronized_time"

        // Backup / sign-in handlers
        private fun onBackupClicked(host: SettingsActivity, v: View) {
            // All three account actions share this gate. Without premium the premium screen opens,
            // with no cached user sign-in starts, and only when both checks pass does the action
            // itself run.
            if (!AdsManager.isPremium(host.prefs)) {
                host.openPremiumActivity()
            } else if (host.getFirebaseUser() == null) {
                host.startSignIn()
            } else {
                host.uploadBackup()
            }
        }

        private fun onRestoreClicked(host: SettingsActivity, v: View) {
            if (!AdsManager.isPremium(host.prefs)) {
                host.openPremiumActivity()
            } else if (host.getFirebaseUser() == null) {
                host.startSignIn()
            } else {
                host.showRestoreDialog()
            }
        }

        private fun onSignInClicked(host: SettingsActivity, v: View) {
            if (!AdsManager.isPremium(host.prefs)) {
                host.openPremiumActivity()
            } else if (host.getFirebaseUser() == null) {
                host.startSignIn()
            } else {
                // The UI is reset and the cached user cleared only once FirebaseUI's sign-out task
                // completes. addOnCompleteListener fires on completion whether or not sign-out
                // succeeded.
                AuthUI.getInstance()
                    .signOut(host)
                    .addOnCompleteListener { _ ->
                        host.showSignedOutState()
                        host.setFirebaseUser(null)
                    }
            }
        }

        private fun onRemoveDataClicked(host: SettingsActivity, v: View) {
            val builder = AlertDialog.Builder(host)
            builder.setMessage(R.string.are_you_sure_to_remove)
            builder.setCancelable(true)
            // Yes deletes the Firebase account through removeBackupData. Both buttons cancel the
            // dialog afterwards.
            builder.setPositiveButton(
                host.getString(android.R.string.yes)
            ) { dialogInterface: DialogInterface, _: Int ->
                host.removeBackupData()
                dialogInterface.cancel()
            }
            builder.setNegativeButton(
                host.getString(android.R.string.no)
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.cancel()
            }
            builder.create().show()
        }

        // Language
        private fun onLanguageClicked(host: SettingsActivity, v: View) {
            host.showLanguageDialog()
        }

        // Premium / purchase
        private fun onPremiumClicked(host: SettingsActivity, v: View) {
            // Uses the same request code 25 as openPremiumActivity and the theme dialog.
            host.startActivityForResult(Intent(host, PremiumActivity::class.java), 25)
        }

        // Currency
        private fun onCurrencyClicked(host: SettingsActivity, v: View) {
            // The dialog is given the list that onCreate loaded, so this must not run before
            // onCreate has filled currencies.
            val currencyDialog = CurrencyDialog(host.currencies)
            currencyDialog.show(host.supportFragmentManager, "dlg1")
        }

        // Rating, support, navigation
        private fun onDrawerClicked(host: SettingsActivity, v: View) {
            // Passes "drawer" as the source label, along with the shared prefs and analytics, to
            // the rating dialog.
            RatingDialogs.showRatingDialog(host, "drawer", host.prefs, host.analytics)
        }

        private fun onContactClicked(host: SettingsActivity, v: View) {
            AnalyticsHelper.logContentSelected(host.analytics, "Drawer click", "Send mail")
            EmailUtils.sendFeedbackEmail(host, "", host.getString(R.string.name_of_app))
        }

        private fun onOtherAppsClicked(host: SettingsActivity, v: View) {
            val uri = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Other apps")
            // The event is logged before the launch attempt, so the click is counted even if no
            // app can open the link. analytics must already be set by onCreate.
            host.analytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            try {
                host.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                // Raised when no installed activity handles ACTION_VIEW for this link.
                Toast.makeText(host, "Internet disabled", Toast.LENGTH_LONG).show()
            }
        }

        private fun onShareClicked(host: SettingsActivity, v: View) {
            AnalyticsHelper.logContentSelected(host.analytics, "Drawer click", "Share")
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            ShareUtils.shareApp(share, host, 0)
        }

        private fun onTranslationClicked(host: SettingsActivity, v: View) {
            host.startActivity(Intent(host, TranslationHelpActivity::class.java))
        }

        private fun onThemeClicked(host: SettingsActivity, v: View) {
            host.showThemeDialog()
        }

        private fun onNotificationToggled(host: SettingsActivity, button: CompoundButton, isChecked: Boolean) {
            // Only stores the flag. onCreate reads the same "notification_title" key, with a
            // default of false, to set the switch.
            host.prefsEditor.putBoolean("notification_title", isChecked).commit()
        }
    }

    /**
     * Shows the stored language code's name in that same language. For example, a stored "de"
     * found in languages_code shows "Deutsch". A code not in the array leaves the label as
     * "English".
     */
    private fun updateLanguageLabel(textView: TextView) {
        val languagesList = resources.getStringArray(R.array.languages_code)
        var currentLanguage = "English"
        val currentCode = localeStore.getLanguage()
        for (code in languagesList) {
            if (code == currentCode) {
                val locale = Locale(code)
                currentLanguage = locale.getDisplayLanguage(locale)
            }
        }
        textView.text = currentLanguage
    }

    private fun restartApp() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        val mainIntent = Intent.makeRestartActivityTask(intent?.component)
        startActivity(mainIntent)
        // Builds a fresh task for the launcher activity and then ends the process with exit(0).
        // The app therefore starts over in a new process that reads the stored language again.
        Runtime.getRuntime().exit(0)
    }

    private fun initSoundSwitch() {
        // Sound is treated as on when "sound_status" was never written.
        val isEnabledSound = prefs.getBoolean("sound_status", true)
        findViewById<Switch>(R.id.soundSwitch).setChecked(isEnabledSound)
        if (isEnabledSound) {
            findViewById<TextView>(R.id.soundStatusText).text = getString(R.string.sound_is_on)
        } else {
            findViewById<TextView>(R.id.soundStatusText).text = getString(R.string.sound_is_off)
        }
        // Each toggle writes the pref, updates the status label and sets the static
        // TimerService.soundEnabled flag to the same value.
        findViewById<Switch>(R.id.soundSwitch).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                    prefsEditor.putBoolean("sound_status", isChecked).commit()

                    val status = if (isChecked) getString(R.string.sound_is_on) else getString(R.string.sound_is_off)
                    findViewById<TextView>(R.id.soundStatusText).text = status
                    TimerService.soundEnabled = isChecked
                }
    }

    private fun initPinSwitch() {
        // The PIN row is made visible and wired up only on API 23 or later when the device reports
        // a fingerprint feature. On other devices the row keeps its layout visibility and gets no
        // listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        ) {
            findViewById<LinearLayout>(R.id.pinLayout).visibility = View.VISIBLE
            val isPinEnabled = prefs.getBoolean("pin_code_enabled", false)
            findViewById<Switch>(R.id.pinSwitch).setChecked(isPinEnabled)
            findViewById<TextView>(R.id.pinStatusText).text =
                getString(R.string.enter_by_pin_is,
                    if (findViewById<Switch>(R.id.pinSwitch).isChecked) getString(R.string.on) else getString(R.string.off))
            findViewById<Switch>(R.id.pinSwitch).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                        val wasPinEnabled = prefs.getBoolean("pin_code_enabled", false)
                        // The PIN settings entry is clickable and shown in black only while the
                        // switch is on; otherwise it is grey.
                        findViewById<TextView>(R.id.pinSettingsText).isEnabled = isChecked
                        findViewById<TextView>(R.id.pinSettingsText).setTextColor(
                            if (isChecked) ContextCompat.getColor(
                                this@SettingsActivity,
                                R.color.md_black_1000
                            ) else
                                ContextCompat.getColor(this@SettingsActivity, R.color.md_grey_700)
                        )
                        findViewById<TextView>(R.id.pinStatusText).text =
                            getString(R.string.enter_by_pin_is,
                                if (isChecked) getString(R.string.on) else resources.getString(R.string.off))
                        if (wasPinEnabled && !isChecked) {
                            prefsEditor.putBoolean("pin_code_enabled", false).commit()
                        } else if (!wasPinEnabled && isChecked) {
                            startPinActivity(44, true)
                        }
                    }
            // Opens EnterPinActivity with setPin false under code 45. Unless that screen returns
            // RESULT_FIRST_USER, onActivityResult then starts set mode under code 44.
            findViewById<TextView>(R.id.pinSettingsText).setOnClickListener { v: View? ->
                startPinActivity(
                    45,
                    false
                )
            }
        }
    }

    private fun showThemeDialog() {
        // Non-premium users are sent to the premium screen instead of changing the theme. Choice
        // "1" means light and any other value means dark. The pref is written, night mode is set
        // for the whole process, and recreate() redraws this screen in the new mode.
        val themeDialog = LanguageDialog(this)
        themeDialog.setSelectionListener(object : SelectionListener {
            override fun onSelected(themeChoice: String) {
                if (!AdsManager.isPremium(prefs)) {
                    startActivityForResult(Intent(this@SettingsActivity, PremiumActivity::class.java), 25)
                } else {
                    if (themeChoice == "1") {
                        prefsEditor.putBoolean("app_theme_dark", false).commit()
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    } else {
                        prefsEditor.putBoolean("app_theme_dark", true).commit()
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                    recreate()
                }
            }
        })
        themeDialog.show()
    }

    private fun showLanguageDialog() {
        // Builds parallel data from languages_code: lang[i] is the name of each code in its own
        // language, and currentLanguage is the index of the stored code, or 0 if none match. For
        // example, if the stored code sits at index 2, that row starts checked.
        val languagesList = resources.getStringArray(R.array.languages_code)
        val languages = ArrayList<Locale>()
        val lang = Array(languagesList.size) { "" }
        var currentLanguage = 0
        val currentCode = localeStore.getLanguage()
        for (i in languagesList.indices) {
            val locale = Locale(languagesList[i])
            languages.add(locale)
            lang[i] = locale.getDisplayLanguage(locale)
            if (languagesList[i] == currentCode) currentLanguage = i
        }
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_language))
        builder.setSingleChoiceItems(lang,
            currentLanguage
        ) { dialog: DialogInterface, which: Int ->
            localeStore.setLanguage(languagesList[which])
            dialog.dismiss()
            restartApp()
        }
        builder.setNegativeButton(
            getString(android.R.string.cancel)
        ) { _: DialogInterface?, _: Int -> }
        builder.show()
    }

    /**
     * The file is copied in 1024-byte chunks, overwriting any existing destination. The result is
     * the absolute path, or null after an IOException. Both streams are closed either way.
     */
    private fun copyFile(sourceFile: File, destPath: String): String? {
        try {
            val destFile = File(destPath)
            FileOutputStream(destFile).use { out ->
                FileInputStream(sourceFile).use { inputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // The also stores the count in len before the comparison, so the loop ends
                    // when read returns -1 at end of file. Only the bytes actually read are
                    // written.
                    while (inputStream.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }
            return destFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun onCurrencySelected(currencyCode: String) {
        var selectedCurrency: CurrencyItem? = null
        var i = 0
        // Linear search by code, stopping at the first match. For example, code "EUR" finds that
        // item, and the label becomes its name, then ", " and the symbol when the symbol is not
        // null.
        while (i < currencies!!.size) {
            if (currencies!![i].code == currencyCode) {
                selectedCurrency = currencies!![i]
                break
            }
            i++
        }
        // The code is stored before the label is built, and it is the same pref key that
        // CurrencyUtils.getSelectedCurrency is given in onCreate.
        prefsEditor.putString("currency_pref", currencyCode).commit()
        var text = selectedCurrency!!.name
        if (selectedCurrency.symbol != null) {
            text += ", " + selectedCurrency.symbol
        }
        findViewById<TextView>(R.id.currencyText).text = text
    }

    private fun createNotification(text: String?, icon: Int): NotificationCompat.Builder {
        // Posts on channel "channel_id" with an indeterminate progress bar (max 100, current 0),
        // so the notification shows ongoing work without a percentage. The vibration pattern has a
        // single zero-length entry.
        return NotificationCompat.Builder(this, "channel_id")
            .setSmallIcon(icon)
            .setContentTitle(text)
            .setVibrate(longArrayOf(0L))
            .setProgress(100, 0, true)
    }

    fun startPinActivity(requestCode: Int, setPin: Boolean) {
        // The request code decides how onActivityResult treats the result: 44 for setting a PIN,
        // 45 for PIN settings.
        startActivityForResult(EnterPinActivity.getIntent(this, setPin), requestCode)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val app = application as App
        // The repository is built from the App instance and handed to the factory.
        // ViewModelProvider then returns the same BillingViewModel for this activity across
        // configuration changes.
        billingRepository = BillingRepository(app)
        billingViewModel = ViewModelProvider(
            this,
            BillingViewModelFactory(billingRepository!!)
        ).get(BillingViewModel::class.java)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setTitle(R.string.common_settings)
        }
        analytics = FirebaseAnalytics.getInstance(this)

        findViewById<LinearLayout>(R.id.languageRow).setOnClickListener {
            onLanguageClicked(this, it)
        }
        val languageTextView = findViewById<TextView>(R.id.languageText)
        updateLanguageLabel(languageTextView)

        // Premium users start with the premium row hidden. The billing observer below can show or
        // hide it again later.
        if (AdsManager.isPremium(prefs)) {
            findViewById<LinearLayout>(R.id.premiumRow).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.premiumRow).setOnClickListener {
            onPremiumClicked(this, it)
        }

        currencies = CurrencyUtils.getCurrencyList()
        val currency = CurrencyUtils.getSelectedCurrency(prefs)
        // Label format matches onCurrencySelected: the name, plus ", symbol" only when a symbol
        // exists.
        val text = currency.name + (currency.symbol?.let { ", $it" } ?: "")
        findViewById<TextView>(R.id.currencyText).text = text
        findViewById<LinearLayout>(R.id.currencyRow).setOnClickListener {
            onCurrencyClicked(this, it)
        }

        findViewById<LinearLayout>(R.id.ratingRow).setOnClickListener {
            onDrawerClicked(this, it)
        }

        findViewById<LinearLayout>(R.id.contactRow).setOnClickListener {
            onContactClicked(this, it)
        }

        findViewById<LinearLayout>(R.id.otherAppsRow).setOnClickListener {
            onOtherAppsClicked(this, it)
        }
        findViewById<LinearLayout>(R.id.shareRow).setOnClickListener {
            onShareClicked(this, it)
        }

        findViewById<LinearLayout>(R.id.translationRow).setOnClickListener {
            onTranslationClicked(this, it)
        }

        findViewById<LinearLayout>(R.id.themeRow).setOnClickListener {
            onThemeClicked(this, it)
        }

        findViewById<Switch>(R.id.notificationSwitch).setChecked(prefs.getBoolean("notification_title", false))
        findViewById<Switch>(R.id.notificationSwitch).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onNotificationToggled(this, buttonView, isChecked)
        }

        // Observe premium version LiveData
        val viewModel = billingViewModel!!
        // Each non-null emission copies the entitlement into "purchased_pro_version" and updates
        // the premium row; null emissions are ignored. LiveData observers run on the main thread,
        // so runOnUiThread runs the update at once.
        viewModel.ldPremiumVersion.observe(this) { premiumVersion: PremiumVersion? ->
            if (premiumVersion != null) {
                prefsEditor.putBoolean("purchased_pro_version", premiumVersion.entitled).commit()
                runOnUiThread { showPremiumSection(premiumVersion.entitled) }
            }
        }
        initPinSwitch()
        initSoundSwitch()

        firebaseUser = FirebaseAuth.getInstance().currentUser
        // The account UI changes here only for a user with a display name. A user without one
        // keeps the layout's default texts.
        if (firebaseUser != null && firebaseUser!!.displayName != null) {
            showSignedInUser(firebaseUser!!.displayName!!)
        }
        // uploadBackup fetches the manager again if this is null, while downloadBackup posts its
        // notification only when it is set.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        findViewById<LinearLayout>(R.id.backupRow).setOnClickListener {
            onBackupClicked(this, it)
        }
        findViewById<LinearLayout>(R.id.restoreRow).setOnClickListener {
            onRestoreClicked(this, it)
        }
        findViewById<LinearLayout>(R.id.signInRow).setOnClickListener {
            onSignInClicked(this, it)
        }
        findViewById<LinearLayout>(R.id.removeDataRow).setOnClickListener {
            onRemoveDataClicked(this, it)
        }
        val lastSynchronizedTime = prefs.getString(syncTimeKey, "")
        // An empty stored time leaves the layout's default text. The time is empty when no upload
        // has been recorded or after sign-out cleared it.
        if (lastSynchronizedTime!!.isNotEmpty()) {
            setLastSyncText(lastSynchronizedTime)
        }
    }

    private fun showPremiumSection(isPremiumPurchased: Boolean) {
        // Sets visibility both ways, visible when not entitled and gone when entitled, so a change
        // in entitlement also brings the row back.
        findViewById<LinearLayout>(R.id.premiumRow).visibility = View.VISIBLE
        if (isPremiumPurchased) {
            findViewById<LinearLayout>(R.id.premiumRow).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info action opens the intro with fromSettingsExtra set to true. Every other item
        // falls through to the superclass.
        if (item.itemId == R.id.action_info) {
            val intent = Intent(this, IntroActivity::class.java)
            intent.putExtra(IntroActivity.fromSettingsExtra, true)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getFirebaseUser(): FirebaseUser? {
        return firebaseUser
    }

    fun setFirebaseUser(firebaseUser: FirebaseUser?) {
        this.firebaseUser = firebaseUser
    }

    fun getNotificationManager(): NotificationManager? {
        return notificationManager
    }

    fun exportRealmFile(): File {
        // create a backup file
        val realm = Realm.getInstance(App.buildRealmConfiguration())
        val folder = getExternalFilesDir(null)
        Log.d("SettingsActivity", "Realm DB Path = " + realm.path)
        val exportRealmFile = File(folder, realmFileName)
        // if backup file already exists, delete it
        exportRealmFile.delete()
        realm.writeCopyTo(exportRealmFile)
        realm.close()
        return exportRealmFile
    }

    fun uploadBackup() {
        // Uploads to users/<uid>/database/default.realm, so each backup overwrites the user's
        // single stored copy. Notification 1 is posted before putFile starts. Reaching 100%
        // progress or a failure cancels all notifications, and only a failure shows a toast.
        val storage = FirebaseStorage.getInstance()
        val usersRef = storage.getReference(usersFolder)
        if (firebaseUser == null) {
            // Fills the cached user if it is empty. The uid is dereferenced below, so a user must
            // be signed in, which the companion handlers check before calling this.
            firebaseUser = FirebaseAuth.getInstance().currentUser
        }
        val dbFile = exportRealmFile()

        val fileUri = Uri.fromFile(dbFile)
        val databaseRef = usersRef.child(firebaseUser!!.uid).child(databaseFolder).child(dbFile.name)
        if (notificationManager == null) {
            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        notificationBuilder = createNotification(getString(R.string.uploading), R.drawable.ic_backup_black_24dp)
        notificationManager!!.notify(1, notificationBuilder?.build())
        val uploadTask = databaseRef.putFile(fileUri)
        uploadTask.addOnSuccessListener {
            databaseRef.downloadUrl
                .addOnSuccessListener {
                    // Formats the current time in the default locale and time zone as
                    // day.month.year hour.minute.second, separated by dots. The same string is
                    // shown at once and stored under syncTimeKey for the next start. This runs
                    // only after the download URL lookup succeeds.
                    val currentDateandTime = SimpleDateFormat("dd.MM.yyyy HH.mm.ss").format(Date())
                    setLastSyncText(currentDateandTime)
                    prefs.edit().putString(syncTimeKey, currentDateandTime).commit()
                }
                .addOnFailureListener { }
        }.addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
            val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
            val currentProgress = progress.toInt()
            if (currentProgress == 100) {
                getNotificationManager()!!.cancelAll()
            }
        }.addOnFailureListener {
            getNotificationManager()!!.cancelAll()
            Toast.makeText(this@SettingsActivity, R.string.backup_failed, Toast.LENGTH_SHORT).show()
        }
    }

    fun setLastSyncText(currentDateandTime: String) {
        // The label is built as HTML with the localized prefix and the stored time string.
        findViewById<TextView>(R.id.lastSyncText).text = Html.fromHtml(
     "<small>${getString(R.string.db_synchronized)}: $currentDateandTime<small>"
        )
    }

    fun showRestoreDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.do_you_really_want_to_restore)
        builder.setCancelable(true)
        // Yes starts downloadBackup immediately, which replaces the local database once the file
        // arrives.
        builder.setPositiveButton(
            getString(android.R.string.yes)
        ) { dialogInterface: DialogInterface, _: Int ->
            downloadBackup()
            dialogInterface.cancel()
        }
        builder.setNegativeButton(
            getString(android.R.string.no)
        ) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.cancel()
        }
        builder.create().show()
    }

    fun downloadBackup() {
        // Notification 1 is posted only if onCreate has already set the manager; it is not fetched
        // again here.
        notificationBuilder = createNotification(getString(R.string.downloading), R.drawable.ic_file_download_black_24dp)
        if (notificationManager != null) {
            notificationManager!!.notify(1, notificationBuilder?.build())
        }
        val storage = FirebaseStorage.getInstance()
        val usersRef = storage.getReference(usersFolder)
        val user = FirebaseAuth.getInstance().currentUser
        // Downloads the same path that uploadBackup writes. currentUser must be non-null, which
        // onRestoreClicked checks through the cached user before the dialog appears.
        val databaseRef = usersRef.child(user!!.uid).child("$databaseFolder/$realmFileName")
        val folder = getExternalFilesDir(null)
        var tempFile: File? = null
        try {
            // With no directory given, the file goes into the default temp dir. The suffix has no
            // dot, so names look like realmDB<digits>realm.
            tempFile = File.createTempFile("realmDB", "realm")
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        Log.d("SettingsActivity", "oldFilePath = " + getExternalFilesDir(null) + "/" + realmFileName)
        Log.d("SettingsActivity", "Data restore is done")
        databaseRef.getFile(tempFile!!)
            .addOnSuccessListener {
                Log.e("firebase ", ";local tem file created  created $folder")
                // The instance is opened only to learn the live database path, then closed at
                // once, because Realm.deleteRealm requires every instance for the configuration to
                // be closed.
                val realm = Realm.getInstance(App.buildRealmConfiguration())
                realm.close()
                // The downloaded file is first copied beside the live database. If that copy
                // fails, the local data stays as it is and the user is told.
                val restoredPath = tempFile?.let { copyFile(it, realm.path + ".restore") }
                if (restoredPath == null) {
                    getNotificationManager()?.cancelAll()
                    Toast.makeText(this@SettingsActivity, R.string.restore_failed, Toast.LENGTH_SHORT).show()
                    return@addOnSuccessListener
                }
                Realm.deleteRealm(App.buildRealmConfiguration())
                val newFilePath = realm.path
                // The copy then takes the path of the live database that deleteRealm just
                // removed, so the restored data replaces the local data completely.
                File(restoredPath).renameTo(File(newFilePath))
                // These two prefs are written only after a restore reaches this point.
                prefsEditor.putBoolean("show_pulse_start_activity", false).commit()
                prefsEditor.putBoolean(GoalAdapter.hideBlinkingKey, true).commit()
                if (getNotificationManager() != null) {
                    getNotificationManager()!!.cancelAll()
                }
                Toast.makeText(this@SettingsActivity, R.string.data_downloaded, Toast.LENGTH_SHORT).show()
            }
            .addOnFailureListener { exception ->
                Log.e("firebase ", ";local tem file not created  created $exception")
                getNotificationManager()?.cancelAll()
                Toast.makeText(this@SettingsActivity, R.string.restore_failed, Toast.LENGTH_SHORT).show()
            }
    }

    fun startSignIn() {
        // Email is the only sign-in provider. The result arrives in onActivityResult under
        // signInRequestCode.
        val providers = Arrays.asList(AuthUI.IdpConfig.EmailBuilder().build())
        // Create and launch sign-in intent
        startActivityForResult(
            AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.drawable.launch_icon)
                .build(),
            signInRequestCode
        )
    }

    fun showSignedOutState() {
        // Besides resetting the texts and hiding the remove-data row, this clears the stored sync
        // time, so the next start shows no last sync.
        findViewById<TextView>(R.id.accountText).setText(R.string.sign_in_to_backup)
        findViewById<TextView>(R.id.signButtonText).text = getString(R.string.sign_in)
        findViewById<LinearLayout>(R.id.removeDataRow).visibility = View.GONE
        findViewById<TextView>(R.id.lastSyncText).setText(R.string.you_can_backup)
        prefs.edit().putString(syncTimeKey, "").commit()
    }

    fun showSignedInUser(displayName: String) {
        findViewById<TextView>(R.id.signButtonText).text = getString(R.string.sign_out)
        findViewById<TextView>(R.id.accountText).text = Html.fromHtml("<small>$displayName</small>")
        // The remove-data row is visible only while a user is shown as signed in.
        findViewById<LinearLayout>(R.id.removeDataRow).visibility = View.VISIBLE
    }

    fun removeBackupData() {
        if (firebaseUser != null) {
            // Only the Firebase Auth account is deleted here, and the stored backup file is not
            // touched by this code. The UI reset, clearing of the cached user and toast happen
            // only when deletion succeeds. On failure nothing changes.
            firebaseUser!!.delete().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    showSignedOutState()
                    setFirebaseUser(null)
                    Toast.makeText(
                        this@SettingsActivity,
                        R.string.removed_successfully,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun openPremiumActivity() {
        startActivityForResult(Intent(this, PremiumActivity::class.java), 25)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 44: RESULT_FIRST_USER turns the switch back off while the pref stays false. Any
        // other result code stores the flag and turns the switch on. In both cases the switch
        // listener only refreshes the labels.
        if (requestCode == 44) {
            if (resultCode == RESULT_FIRST_USER) {
                findViewById<Switch>(R.id.pinSwitch).isChecked = false
            } else {
                prefsEditor.putBoolean("pin_code_enabled", true).commit()
                findViewById<Switch>(R.id.pinSwitch).isChecked = true
            }
        }
        if (requestCode == 45) {
            // Code 45: unless RESULT_FIRST_USER comes back, a second EnterPinActivity is started
            // at once in set mode under code 44.
            if (resultCode != RESULT_FIRST_USER) {
                startPinActivity(44, true)
            }
        }
        if (requestCode == signInRequestCode) {
            // AuthResultHandler receives the data for every result code. The account UI updates
            // only on RESULT_OK, and only when the user has a display name.
            AuthResultHandler.handleResult(data)
            if (resultCode == Activity.RESULT_OK) {
                firebaseUser = FirebaseAuth.getInstance().currentUser
                if (firebaseUser != null && firebaseUser!!.displayName != null) {
                    showSignedInUser(firebaseUser!!.displayName!!)
                }
            }
        }
    }
}
