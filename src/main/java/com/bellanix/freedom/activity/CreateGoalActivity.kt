/*
 * A form screen that creates a new goal or edits an existing one, looked up from the "item_id"
 * intent extra and stored with Realm. onCreate wires the inputs: the chained date and time pickers
 * fill dateTime and startTimeMillis, the duration dialog fills durationMillis, and the icon dialog
 * fills idOfImage. The save handler checks the name and the date, writes the goal, and then either
 * shows a loaded interstitial or starts TimerService and finishes. When the ad is shown,
 * InterstitialCallback does that start-and-finish step after it closes. Back and the close icon go
 * through the same ad gate.
 */
package com.bellanix.freedom.activity

import android.app.ActivityManager
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.bellanix.freedom.R
import com.bellanix.freedom.service.TimerService
import app.data.RealmDataHelper
import app.locale.CategoryIcons
import app.locale.CurrencyUtils
import utils.FormValidator
import app.locale.NumberValidator
import app.locale.TimeFormatUtils
import app.locale.TimePeriods
import io.realm.Realm
import views.ViewIds
import listeners.CurrencyChangeListener
import base.BaseActivity
import ads.AdsManager
import org.joda.time.Period
import dialogs.CurrencyDialog
import pl.bclogic.pulsator4droid.library.PulsatorLayout
import model.CategoryItem
import model.CurrencyItem
import model.Goal
import logging.AppLog
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * onCurrencyChanged is the CurrencyChangeListener method this class supplies. The field values
 * below are shared between onCreate's click handlers, the pickers and the save path.
 */
class CreateGoalActivity : BaseActivity(), CurrencyChangeListener {
    /**
     * Loaded once. The edit path maps a stored imageId to a resource by indexing this list at
     * imageId - 1.
     */
    private var images: ArrayList<CategoryItem> = CategoryIcons.getCategories()
    /**
     * Starts at the first category's id and is copied into the goal on save. Only selectImage and
     * the edit-mode fill change it.
     */
    var idOfImage = images[0].id
        private set
    /**
     * Null means create mode. A goal found by RealmDataHelper switches the form to edit mode, and
     * save then updates that goal inside a Realm transaction.
     */
    private var goal: Goal? = null
    /**
     * Set in onCreate before any click handler can read it. showDatePicker replaces it, and
     * validateDateTime compares it with now.
     */
    private lateinit var dateTime: Calendar
    /**
     * Duration in milliseconds. It starts from TimeFormatUtils.getDefaultInterval and is then
     * overwritten by the duration dialog or by the goal being edited.
     */
    private var durationMillis: Long = 0
    /**
     * Zero means no start was chosen, in which case save uses the moment of the click.
     */
    private var startTimeMillis: Long = 0
    /**
     * Stays null until loading succeeds, and again after the ad is shown or fails to show. Back
     * and save then finish without an ad.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Built once and used for the single interstitial load in onCreate.
     */
    private val adRequest = AdRequest.Builder().build()
    /**
     * Shared by the duration and icon dialogs; each click replaces it with a new Dialog.
     * selectImage dismisses whatever it holds, which is the icon dialog when an icon is tapped.
     */
    var dialog: Dialog? = null
    private var showPulse = false
    /**
     * Filled in onCreate. onCurrencyChanged looks codes up here.
     */
    private lateinit var currencyList: ArrayList<CurrencyItem>
    /**
     * Opens a date picker and, once a day is picked, a time picker, both starting at the current
     * time. startTimeMillis and the date text change only after a time is set. If the time dialog
     * is cancelled, dateTime already holds the picked day at the current time, while
     * startTimeMillis and the text keep their earlier values.
     */
    private fun showDatePicker() {
        val startTimeCalendar = Calendar.getInstance()
        dateTime = Calendar.getInstance()
        val dialog = DatePickerDialog(
            this,
            { _, year, month, day ->
                dateTime[year, month] = day
                TimePickerDialog(
                    this,
                    { _, hour, minute ->
                        dateTime[Calendar.HOUR_OF_DAY] = hour
                        dateTime[Calendar.MINUTE] = minute
                        findViewById<AppCompatEditText>(ViewIds.dateInput).setText(
                            TimeFormatUtils.formatDate(
                                dateTime.time
                            )
                        )
                        startTimeMillis = dateTime.timeInMillis
                        // The result is ignored here. A future moment stays in the fields and only
                        // triggers the snackbar, so the save handler's own call is what blocks it.
                        validateDateTime()
                    }, startTimeCalendar[Calendar.HOUR_OF_DAY],
                    startTimeCalendar[Calendar.MINUTE],
                    false
                ).show()
            },
            startTimeCalendar[Calendar.YEAR],
            startTimeCalendar[Calendar.MONTH],
            startTimeCalendar[Calendar.DATE]
        )
        // Caps the pickable date one second before now, so today is the last day offered. A later
        // hour today can still be chosen in the time picker and is caught by validateDateTime.
        dialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        dialog.show()
    }

    /**
     * Scans the services ActivityManager reports as running and matches the fully qualified class
     * name. It returns false when none matches.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * position is 0 to 11, one per icon in the icon dialog. It stores that category's id, shows
     * its image and closes the shared dialog.
     */
    fun selectImage(position: Int) {
        idOfImage = CategoryIcons.getCategories()[position].id
        val image = findViewById<ImageView>(ViewIds.imageView)
        image.setImageResource(CategoryIcons.getCategories()[position].imageRes)
        dialog!!.dismiss()
    }

    /**
     * Saves the code synchronously with commit, then shows the matching currency name. A code
     * absent from currencyList leaves item null, and the !! then throws.
     */
    override fun onCurrencyChanged(code: String) {
        val item = currencyList.firstOrNull { it.code == code }
        prefsEditor.putString("currency_pref", code).commit()
        val currencyName = item!!.name
        val currencyText = findViewById<TextView>(ViewIds.currencyText)
        currencyText.text = currencyName
    }

    /**
     * Returns true when the chosen date and time are after now, and shows a snackbar anchored on
     * the save button. Callers treat true as "stop". For example, picking 18:00 at 17:30 returns
     * true, while picking 17:00 returns false.
     */
    fun validateDateTime(): Boolean {
        return if (dateTime.after(GregorianCalendar.getInstance())) {
            val save = findViewById<FloatingActionButton>(ViewIds.saveButton)
            Snackbar.make(save, R.string.time_cant, Snackbar.LENGTH_LONG).show()
            true
        } else {
            false
        }
    }

    /**
     * When AdsManager.shouldShowCounter allows it and an ad is loaded, the ad is shown and the
     * activity stays open until InterstitialCallback finishes it. Otherwise the activity finishes
     * at once.
     */
    override fun onBackPressed() {
        if (AdsManager.shouldShowCounter(
                prefs,
                "counter_create_activity",
                1
            )
        ) {
            // The let block runs only with a non-null ad, and its return leaves onBackPressed so
            // finish is skipped.
            interstitialAd?.let {
                interstitialAd?.show(this@CreateGoalActivity)
                return
            }
            finish()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_goal)
        AppLog.d("locale = %s", Locale.getDefault())
        // The pulse animation stays on until the first save that passes both checks clears this
        // flag.
        showPulse = prefs.getBoolean("show_pulse_create_activity", true)
        if (showPulse) {
            findViewById<PulsatorLayout>(ViewIds.pulsator).start()
        }
        // A null result puts the form in create mode.
        goal = RealmDataHelper.findGoalById(intent.getStringExtra("item_id"))
        findViewById<AppCompatEditText>(ViewIds.nameInput).addTextChangedListener(object :
            TextWatcher {
            // Clears the name error as soon as the text starts to change, including the
            // programmatic setText in edit mode.
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<TextInputLayout>(ViewIds.nameLayout).error = null
                findViewById<TextInputLayout>(ViewIds.nameLayout).isErrorEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        findViewById<AppCompatEditText>(ViewIds.amountInput).addTextChangedListener(object :
            TextWatcher {
            // Clears the amount error in the same way as the name field.
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<TextInputLayout>(ViewIds.amountLayout).error = null
                findViewById<TextInputLayout>(ViewIds.amountLayout).isErrorEnabled = false
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        // Uses the same ad-gated path as the system back button.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<FloatingActionButton>(ViewIds.saveButton).setOnClickListener {
            // The name check runs first, then the date check; nothing is written unless both pass.
            if (!FormValidator.validate(
                    findViewById(ViewIds.nameInput),
                    findViewById(ViewIds.nameLayout),
                    this
                )
            ) {
                return@setOnClickListener
            }
            // True means the picked moment is in the future, so saving is abandoned.
            if (validateDateTime()) {
                return@setOnClickListener
            }
            // dismiss pulse when happen user clicked one time
            prefsEditor.putBoolean("show_pulse_create_activity", false).commit()

            // default the start time to now when no date was picked
            if (startTimeMillis == 0L) {
                dateTime = Calendar.getInstance()
                startTimeMillis = dateTime.timeInMillis
            }

            // create or edit a goal
            if (goal == null) {
                // Create path. The currency comes from FormValidator.defaultCurrencyCode, not from
                // the shown currency text.
                goal = Goal().apply {
                    currency = FormValidator.defaultCurrencyCode()
                    startTime = startTimeMillis
                    name = findViewById<AppCompatEditText>(ViewIds.nameInput).text.toString()
                    if (!NumberValidator.isNumeric(findViewById<AppCompatEditText>(ViewIds.amountInput).text.toString())) {
                        findViewById<AppCompatEditText>(ViewIds.amountInput).setText("0")
                    }
                    amount =
                        findViewById<AppCompatEditText>(ViewIds.amountInput).text.toString().toDouble()
                    duration = durationMillis
                    this.imageId = this@CreateGoalActivity.idOfImage
                }
                // The newly built goal is stored through RealmDataHelper.
                RealmDataHelper.saveGoal(goal)
            } else {
                // Edit path. The field writes happen between beginTransaction and
                // commitTransaction on the default Realm instance, and the goal's currency is left
                // unchanged.
                val realm = Realm.getDefaultInstance()
                realm.beginTransaction()
                goal?.startTime = startTimeMillis
                goal?.name = findViewById<AppCompatEditText>(ViewIds.nameInput).text.toString()
                goal?.duration = durationMillis
                goal?.imageId = idOfImage
                // Same non-numeric guard as the create path.
                if (!NumberValidator.isNumeric(findViewById<EditText>(ViewIds.amountInput).text.toString())) {
                    findViewById<AppCompatEditText>(ViewIds.amountInput).setText("0")
                }
                goal?.amount = findViewById<AppCompatEditText>(ViewIds.amountInput).text.toString().toDouble()
                realm.commitTransaction()
                realm.close()
            }
            // Same ad gate as onBackPressed. When an ad is shown, the return skips the service
            // start and finish below, which InterstitialCallback repeats after the ad closes.
            if (AdsManager.shouldShowCounter(
                    prefs,
                    "counter_create_activity",
                    1
                )
            ) {
                interstitialAd?.let {
                    interstitialAd?.show(this@CreateGoalActivity)
                    return@setOnClickListener
                }
            }
            // start the timer service if it isn't running yet
            if (!isServiceRunning(TimerService::class.java) && RealmDataHelper.getActiveGoals()
                    .size > 0
            ) {
                val intent = Intent(applicationContext, TimerService::class.java)
                startService(intent)
            }
            finish()
        }
        // Create-mode defaults, overwritten by the fill below in edit mode. startTimeMillis stays
        // 0 here, so a new goal without a picked date starts at the time of the save click, not at
        // screen open.
        val dateString = TimeFormatUtils.formatDate(Calendar.getInstance().time)
        findViewById<AppCompatEditText>(ViewIds.dateInput).setText(dateString)
        dateTime = Calendar.getInstance()
        durationMillis = TimeFormatUtils.getDefaultInterval()
        findViewById<AppCompatEditText>(ViewIds.durationInput).setText(
            TimeFormatUtils.formatDuration(
                durationMillis
            )
        )
        findViewById<AppCompatEditText>(ViewIds.dateInput).setOnClickListener {
            findViewById<AppCompatEditText>(ViewIds.nameInput).clearFocus()
            findViewById<AppCompatEditText>(ViewIds.amountInput).clearFocus()
            showDatePicker()
        }
        findViewById<AppCompatEditText>(ViewIds.durationInput).setOnClickListener {
            // A new dialog is built for each click and kept in the shared field.
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_duration)
            val timePicker = dialog!!.findViewById<TimePicker>(R.id.time_picker)
            timePicker.setIs24HourView(true)
            // Splits the current duration into hours and minutes through a Joda Period to preset
            // the picker.
            timePicker.currentHour = TimeFormatUtils.getHours(Period(durationMillis))
            timePicker.currentMinute = TimeFormatUtils.getMinutes(Period(durationMillis))
            val btnTimeSet = dialog!!.findViewById<Button>(R.id.btnTimeSet)
            btnTimeSet.setOnClickListener {
                // Builds milliseconds from the 24-hour picker. For example, 2 h 30 min gives
                // 2*3,600,000 + 30*60,000 = 9,000,000.
                durationMillis = (timePicker.currentHour * TimePeriods.hour
                        + timePicker.currentMinute * TimePeriods.minute)
                findViewById<AppCompatEditText>(ViewIds.durationInput).setText(
                    TimeFormatUtils.formatDuration(
                        durationMillis
                    )
                )
                dialog!!.dismiss()
            }
            dialog!!.show()
        }
        Realm.getDefaultInstance().close()

        // fill form when goal isn't empty
        if (goal != null) {
            findViewById<AppCompatEditText>(ViewIds.nameInput).setText(goal?.name)
            findViewById<AppCompatEditText>(ViewIds.nameInput).setSelection(
                findViewById<AppCompatEditText>(
                    ViewIds.nameInput
                ).text
                    .toString().length
            )
            findViewById<AppCompatEditText>(ViewIds.amountInput).setText(goal?.amount.toString())
            // Keeps the stored start unless a new date is picked. dateTime is not set from the
            // goal and stays at now, so validateDateTime passes on save unless the date is
            // re-picked.
            startTimeMillis = goal?.startTime ?: 0
            val dateString = goal!!.startTime.let { TimeFormatUtils.formatDate(Date(it)) }
            findViewById<AppCompatEditText>(
                ViewIds.dateInput
            ).setText(dateString)
            // Relies on category ids being 1-based positions in images: an id of 3 shows
            // images[2].
            idOfImage = goal!!.imageId
            findViewById<ImageView>(ViewIds.imageView).setImageResource(
                images[idOfImage.toInt() - 1].imageRes
            )
            durationMillis = goal!!.duration
            findViewById<AppCompatEditText>(
                ViewIds.durationInput
            ).setText(
                TimeFormatUtils.formatDuration(
                    durationMillis
                )
            )
        }
        findViewById<ImageView>(ViewIds.imageView).setOnClickListener {
            // The twelve icon views map in order to positions 0 to 11 in selectImage.
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.dialog_dependence_images)
            val image1 = dialog!!.findViewById<ImageView>(R.id.ivImage1)
            val image2 = dialog!!.findViewById<ImageView>(R.id.ivImage2)
            val image3 = dialog!!.findViewById<ImageView>(R.id.ivImage3)
            val image4 = dialog!!.findViewById<ImageView>(R.id.ivImage4)
            val image5 = dialog!!.findViewById<ImageView>(R.id.ivImage5)
            val image6 = dialog!!.findViewById<ImageView>(R.id.ivImage6)
            val image7 = dialog!!.findViewById<ImageView>(R.id.ivImage7)
            val image8 = dialog!!.findViewById<ImageView>(R.id.ivImage8)
            val image9 = dialog!!.findViewById<ImageView>(R.id.ivImage9)
            val image10 = dialog!!.findViewById<ImageView>(R.id.ivImage10)
            val image11 = dialog!!.findViewById<ImageView>(R.id.ivImage11)
            val image12 = dialog!!.findViewById<ImageView>(R.id.ivImage12)
            image1.setOnClickListener { selectImage(0) }
            image2.setOnClickListener { selectImage(1) }
            image3.setOnClickListener { selectImage(2) }
            image4.setOnClickListener { selectImage(3) }
            image5.setOnClickListener { selectImage(4) }
            image6.setOnClickListener { selectImage(5) }
            image7.setOnClickListener { selectImage(6) }
            image8.setOnClickListener { selectImage(7) }
            image9.setOnClickListener { selectImage(8) }
            image10.setOnClickListener { selectImage(9) }
            image11.setOnClickListener { selectImage(10) }
            image12.setOnClickListener { selectImage(11) }
            dialog!!.show()
        }

        // The shown currency name comes from the saved preference.
        currencyList = CurrencyUtils.getCurrencyList()
        val currencyName = CurrencyUtils.getSelectedCurrency(prefs).name
        findViewById<TextView>(ViewIds.currencyText).text = currencyName
        findViewById<LinearLayout>(ViewIds.currencyLayout).setOnClickListener {
            // This local dialog hides the shared dialog field, so selectImage never dismisses it.
            val dialog = CurrencyDialog(currencyList)
            dialog.show(supportFragmentManager, "dlg1")
        }

        // Load an ads
        InterstitialAd.load(
            this, AdsManager.getAdUnitId(AdsManager.Companion.AdType.AD_TYPE_INTERSTITIAL),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // Stores the ad and attaches the callback. From this point, back and save can show
                // it.
                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    AppLog.d("Ad was loaded.")
                    interstitialAd = loadedAd
                    interstitialAd?.fullScreenContentCallback = InterstitialCallback(this@CreateGoalActivity)
                }

                // The ad stays null, so back and save finish without one.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLog.d(adError.message)
                    interstitialAd = null
                }
            })
    }
    /**
     * Holds the activity so the ad's lifecycle events can finish it and clear its ad field.
     */
    private class InterstitialCallback internal constructor(
        private val activity: CreateGoalActivity
    ) : FullScreenContentCallback() {
        /**
         * Repeats the tail of the save handler: it starts TimerService when needed, then finishes.
         * It also runs after an ad opened from back, so that path can start the service too.
         */
        override fun onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            AppLog.d("Ad was dismissed.")

            // start the timer service if it isn't running yet
            if (!activity.isServiceRunning(TimerService::class.java) && RealmDataHelper.getActiveGoals()
                    .size > 0
            ) {
                val intent = Intent(activity.applicationContext, TimerService::class.java)
                activity.startService(intent)
            }
            activity.finish()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when ad fails to show: the ad is dropped and the screen closes as after a
            // dismissed ad.
            AppLog.d("Ad failed to show.")
            activity.interstitialAd = null
            // Reuses the dismissal path, so the service check and finish still happen.
            onAdDismissedFullScreenContent()
        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            // Set the ad reference to null so you don't show the ad a second time.
            AppLog.d("Ad showed fullscreen content.")
            activity.interstitialAd = null
        }
    }
}
