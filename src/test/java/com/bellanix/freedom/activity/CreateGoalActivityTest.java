/*
 * Drives CreateGoalActivity, and once SettingsActivity, through real clicks under Robolectric. It
 * checks what ends up in Realm, which services start and whether the screen finishes. Helpers open
 * the screen with typed text, pick a start date and time through the dialogs' own listener and
 * button, and pick a currency from the shared dialog. Many steps read ShadowDialog.getLatestDialog
 * right after a click, so each click must have shown its dialog before the lookup. The size and
 * isEmpty checks expect each test to begin with no active goals.
 */
package com.bellanix.freedom.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.bellanix.freedom.R;
import com.bellanix.freedom.service.TimerService;
import com.bellanix.freedom.settings.SettingsActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.data.RealmDataHelper;
import model.CurrencyItem;
import model.Goal;

@RunWith(RobolectricTestRunner.class)
public class CreateGoalActivityTest {

    /**
     * setup() takes the activity from create to resume, and the intent may be null for a new goal;
     * a null name or amount leaves that field as the screen filled it, which the edit test uses to
     * keep the loaded values.
     */
    private static CreateGoalActivity open(Intent intent, String name, String amount) {
        CreateGoalActivity a = Robolectric.buildActivity(CreateGoalActivity.class, intent).setup().get();
        if (name != null) ((EditText) a.findViewById(R.id.nameInput)).setText(name);
        if (amount != null) ((EditText) a.findViewById(R.id.amountInput)).setText(amount);
        return a;
    }

    /** Picks the day through the date dialog's own listener (the calendar stops at today), then the time. */
    private static void pickStart(CreateGoalActivity a, Calendar day, int hour, int minute) {
        // Calling onDateSet directly skips the picker's own limits; the next latest dialog is then
        // cast to TimePickerDialog, so setting the date must open the time dialog.
        a.findViewById(R.id.dateInput).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(date).getOnDateSetListenerCallback().onDateSet(date.getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime only moves the picker; pressing the positive button is what delivers the hour
        // and minute to the screen.
        time.updateTime(hour, minute);
        time.getButton(BUTTON_POSITIVE).performClick();
    }

    /** Opens the currency row's dialog and picks the second currency; returns it. */
    static CurrencyItem pickCurrency(FragmentActivity a, int row, List<CurrencyItem> list) {
        a.findViewById(row).performClick();
        // The row click may post the dialog's showing, so the looper runs before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second entry, matching list.get(1) below, so the passed list must be
        // in the same order as the dialog's items.
        shadowOf(listView).performItemClick(1);
        // Idling lets the selection reach the default preferences before "currency_pref" is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.get(1).getCode(), PreferenceManager.getDefaultSharedPreferences(a).getString("currency_pref", null));
        return list.get(1);
    }

    @Test
    public void saveStoresTheTypedGoalStartsTheTimerAndCloses() {
        CreateGoalActivity a = open(null, "Smoking", "2.5");
        // Picking ivImage3 in the image dialog gives the image id "3" that is asserted below.
        a.findViewById(R.id.imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivImage3).performClick();
        a.findViewById(R.id.durationInput).performClick();
        Dialog duration = ShadowDialog.getLatestDialog();
        TimePicker picker = duration.findViewById(R.id.time_picker);
        // 2 h 30 min gives a duration of 2 × 3,600,000 + 30 × 60,000 = 9,000,000 ms, as asserted
        // below.
        picker.setCurrentHour(2);
        picker.setCurrentMinute(30);
        duration.findViewById(R.id.btnTimeSet).performClick();
        // A start one year back is in the past whatever today is, so the future-start check does
        // not refuse it.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        pickStart(a, lastYear, 10, 30);
        CurrencyItem euro = pickCurrency(a, R.id.currencyLayout, app.locale.CurrencyUtils.getCurrencyList());
        assertEquals(euro.getName(), ((TextView) a.findViewById(R.id.currencyText)).getText().toString());

        a.findViewById(R.id.saveButton).performClick();

        List<Goal> goals = RealmDataHelper.getActiveGoals();
        assertEquals(1, goals.size());
        Goal goal = goals.get(0);
        assertEquals("Smoking", goal.getName());
        assertEquals(2.5, goal.getAmount(), 0);
        assertEquals("3", goal.getImageId());
        assertEquals(9_000_000L, goal.getDuration());
        assertEquals(app.locale.CurrencyUtils.getDefaultCurrencyCode(), goal.getCurrency());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(goal.getStartTime());
        // Day of year together with year pins the picked date; the hour and minute come from the
        // time dialog.
        assertEquals(lastYear.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(lastYear.get(Calendar.YEAR), start.get(Calendar.YEAR));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // Only one service start is read, so saving must have started TimerService and nothing
        // before it.
        assertEquals(TimerService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void timerAlreadyRunningIsNotStartedAgainAndAnAmountThatIsNoNumberIsZero() {
        // Installing a RunningServiceInfo that names TimerService makes the screen see the timer
        // as already running, so saving must not start it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.bellanix.freedom", TimerService.class.getName());
        // "1,5" uses a comma and is not read as a number; the goal is still saved, with amount 0.
        CreateGoalActivity a = open(null, "Coffee", "1,5");
        // The running service is installed after setup and before save, so only the check made
        // when saving sees it.
        shadowOf(a.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        a.findViewById(R.id.saveButton).performClick();
        assertEquals(0, RealmDataHelper.getActiveGoals().get(0).getAmount(), 0);
        assertNull(shadowOf(a).getNextStartedService());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editChangesTheStoredGoalInPlace() {
        Goal stored = new Goal();
        stored.setName("Sugar");
        stored.setAmount(4);
        stored.setImageId("5");
        // The start lies one day back and the duration is one minute; the edit must leave both as
        // they are.
        stored.setStartTime(System.currentTimeMillis() - 86_400_000L);
        stored.setDuration(60_000);
        RealmDataHelper.saveGoal(stored);
        // The main screen opens the editor (and keeps its Realm open meanwhile).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity launched during its own setup, so the next started activity
        // is the editor intent from onGoalEdit.
        shadowOf(main).clearNextStartedActivities();
        main.onGoalEdit(stored.getId());
        // Null name and amount keep the values the editor loaded from the stored goal.
        CreateGoalActivity a = open(shadowOf(main).getNextStartedActivity(), null, null);
        EditText name = a.findViewById(R.id.nameInput);
        assertEquals("Sugar", name.getText().toString());
        name.setText("Sweets");
        ((EditText) a.findViewById(R.id.amountInput)).setText("x");

        a.findViewById(R.id.saveButton).performClick();

        List<Goal> goals = RealmDataHelper.getActiveGoals();
        assertEquals(1, goals.size());
        Goal goal = goals.get(0);
        // One active goal with the same id shows that the edit updated the stored record instead
        // of adding a second one.
        assertEquals(stored.getId(), goal.getId());
        assertEquals("Sweets", goal.getName());
        // The non-numeric "x" becomes amount 0, the same as for a new goal.
        assertEquals(0, goal.getAmount(), 0);
        assertEquals("5", goal.getImageId());
        assertEquals(stored.getStartTime(), goal.getStartTime());
        assertEquals(60_000, goal.getDuration());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefusedWithTheFieldsError() {
        // A name of a single space is refused as empty, so the name is trimmed before the check;
        // nothing is saved and the screen stays open.
        CreateGoalActivity a = open(null, " ", "3");
        a.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.error_name_empty),
                ((TextInputLayout) a.findViewById(R.id.nameLayout)).getError().toString());
        assertTrue(RealmDataHelper.getActiveGoals().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aStartInTheFutureIsRefusedWithTheSnackbar() {
        CreateGoalActivity a = open(null, "Smoking", "3");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow at 00:00 is after now at any time of day, so the start is always in the future.
        pickStart(a, tomorrow, 0, 0);
        a.findViewById(R.id.saveButton).performClick();
        // The snackbar appears through posted work, so the looper runs before its text view is
        // looked up in the activity.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.time_cant), snackbar.getText().toString());
        assertTrue(RealmDataHelper.getActiveGoals().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backAndCloseFinishAtOnceWithNoAdFilled() {
        CreateGoalActivity a = open(null, "Smoking", "3");
        // Idling lets the screen's ad request finish without a fill, so no ad is held and both
        // close and back finish at once.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ivClose).performClick();
        assertTrue(a.isFinishing());
        // A second instance tests back on its own, since the first one is already finishing.
        CreateGoalActivity b = open(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertTrue(RealmDataHelper.getActiveGoals().isEmpty());
    }

    /** A loaded ad whose show fails, with the screen's own callback, as onAdLoaded sets them. */
    private static void loadAdThatFailsToShow(CreateGoalActivity a) throws Exception {
        // InterstitialCallback is a private inner class, so it is built by reflection with the
        // activity passed as its enclosing instance.
        java.lang.reflect.Constructor<?> make = Class.forName(CreateGoalActivity.class.getName() + "$InterstitialCallback")
                .getDeclaredConstructor(CreateGoalActivity.class);
        make.setAccessible(true);
        FullScreenContentCallback callback = (FullScreenContentCallback) make.newInstance(a);
        // Setting the private interstitialAd field directly makes the screen see a loaded ad
        // without any ad request.
        java.lang.reflect.Field ad = CreateGoalActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        // show() reports failure at once through the screen's callback, so whatever follows the ad
        // must run from that failure path; the setter ignores its argument, so the callback stays
        // the one built above.
        ad.set(a, new InterstitialAd() {
            @Override public void show(Activity activity) { callback.onAdFailedToShowFullScreenContent(new AdError(0, "no")); }
            @Override public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
            @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { }
        });
    }

    @Test
    public void anAdThatFailsToShowStillSavesStartsTheTimerAndCloses() throws Exception {
        CreateGoalActivity a = open(null, "Smoking", "3");
        // Idling first lets any pending ad request run before the field is replaced.
        shadowOf(Looper.getMainLooper()).idle();
        loadAdThatFailsToShow(a);
        a.findViewById(R.id.saveButton).performClick();
        // Saving still starts TimerService and finishes even though the ad never showed.
        assertEquals(TimerService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
        CreateGoalActivity b = open(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        loadAdThatFailsToShow(b);
        // Back with a held ad goes through the same failing show and must still finish the screen.
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void currencyListGivesTheseFlagsTheirOwnCurrency() {
        // Maps each flag drawable to its item's code; when two items share a flag, the later put
        // wins, so the checks also fail if another currency reuses one of these flags.
        java.util.Map<Integer, String> codes = new java.util.HashMap<>();
        for (CurrencyItem item : app.locale.CurrencyUtils.getCurrencyList()) codes.put(item.getFlag(), item.getCode());
        assertEquals("NGN", codes.get(R.drawable.flag_ngn));
        assertEquals("MUR", codes.get(R.drawable.flag_mur));
        assertEquals("RSD", codes.get(R.drawable.flag_rsd));
    }

    @Test
    public void theSharedCurrencyDialogReachesSettingsToo() {
        // Settings uses the same dialog behind a different row id and shows its pick as name,
        // comma, symbol, unlike the create screen, which shows only the name.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CurrencyItem picked = pickCurrency(s, R.id.currencyRow, app.locale.CurrencyUtils.getCurrencyList());
        assertEquals(picked.getName() + ", " + picked.getSymbol(),
                ((TextView) s.findViewById(R.id.currencyText)).getText().toString());
    }
}
