/*
 * Covers MainActivity's entry points: the add button's free limit, opening a goal's details, the
 * logo's image dialog, the daily motivation phrase, the PIN lock and the toolbar menu. start()
 * marks the intro as seen before building the activity, then idles the looper so posted work
 * completes. Goals are saved straight to Realm, and opened() takes the next started intent, so
 * launches are checked in the order they happened. Purchases recorded by buyPremium are cleared
 * after each test.
 */
package com.bellanix.freedom.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import app.data.RealmDataHelper;
import app.locale.TimePeriods;
import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.bellanix.freedom.R;
import com.bellanix.freedom.TestPurchases;
import com.bellanix.freedom.settings.SettingsActivity;
import model.Goal;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void forgetPurchases() {
        TestPurchases.forget();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static MainActivity start() {
        // commit writes synchronously, so the flag is stored before the activity is built.
        prefs().edit().putBoolean("intro", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Only the start time is set; the returned id lets tests find the goal again.
     */
    private static String goal() {
        Goal goal = new Goal();
        goal.setStartTime(System.currentTimeMillis());
        RealmDataHelper.saveGoal(goal);
        return goal.getId();
    }

    /**
     * Consumes the next started intent, so two calls in a row check two separate launches.
     */
    private static Intent opened(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each call builds a fresh MainActivity, so the phrase is chosen again from whatever the
     * preferences hold at that moment.
     */
    private static String phrase() {
        return ((TextView) start().findViewById(R.id.txtMotivationPhrase)).getText().toString();
    }

    @Test
    public void addButtonOpensCreateScreenUntilTwoGoalsWithoutPremium() {
        // With one goal the add button still opens the create screen; once a second goal exists,
        // it leads to PremiumActivity until Premium is bought.
        goal();
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.arrow).getVisibility());
        main.findViewById(R.id.fab_add).performClick();
        opened(main, CreateGoalActivity.class);
        goal();
        main.findViewById(R.id.fab_add).performClick();
        opened(main, PremiumActivity.class);
        TestPurchases.buyPremium();
        main.findViewById(R.id.fab_add).performClick();
        opened(main, CreateGoalActivity.class);
        // A fresh screen after buying hides the arrow that a non-Premium user sees.
        assertEquals(View.GONE, start().findViewById(R.id.arrow).getVisibility());
    }

    @Test
    public void cardOpensDetailAndLogoPicksTheGoalsImage() {
        String id = goal();
        MainActivity main = start();
        main.findViewById(R.id.cvGoal).performClick();
        assertEquals(id, opened(main, DetailActivity.class).getStringExtra("item_id"));
        main.findViewById(R.id.ivLogo).performClick();
        Dialog images = ShadowDialog.getLatestDialog();
        // Picking ivImage5 closes the dialog and stores "5" as the goal's category.
        images.findViewById(R.id.ivImage5).performClick();
        assertFalse(images.isShowing());
        assertEquals("5", RealmDataHelper.findGoalById(id).getCategory());
    }

    @Test
    public void phraseAdvancesOnceADay() {
        String[] phrases = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.motivation_phrases);
        // The first start shows index 1, and a second start on the same day keeps it; a stored
        // date more than a day old moves the phrase to the next index.
        assertEquals(phrases[1], phrase());
        assertEquals(phrases[1], phrase());
        prefs().edit().putLong("prev_motivation_date", System.currentTimeMillis() - TimePeriods.day - 1000).commit();
        assertEquals(phrases[2], phrase());
        // Date 0 is long past, and a stored index at the last phrase wraps around to index 0.
        prefs().edit().putLong("prev_motivation_date", 0).putInt("prev_motivation_number", phrases.length - 1).commit();
        assertEquals(phrases[0], phrase());
    }

    @Test
    public void pinLockOpensOverTheScreenAndBackingOutClosesTheApp() {
        prefs().edit().putBoolean("pin_code_enabled", true).commit();
        MainActivity main = start();
        // The lock screen is started for result with request code 123, which is checked first.
        ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(123, lock.requestCode);
        EnterPinActivity pin = Robolectric.buildActivity(EnterPinActivity.class, lock.intent).setup().get();
        // Backing out of the PIN screen sets its result code; delivering that result to main makes
        // main finish.
        pin.onBackPressed();
        shadowOf(main).receiveResult(lock.intent, shadowOf(pin).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensSettingsAndPremiumWhoseItemHidesOncePremium() {
        MainActivity main = start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_premium).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        opened(main, SettingsActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_premium);
        Intent premium = opened(main, PremiumActivity.class);
        TestPurchases.buyPremium();
        // The premium screen, built from the same intent, sees the recorded purchase and sets its
        // result; passing that result back to main hides the menu item.
        PremiumActivity bought = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(premium, shadowOf(bought).getResultCode(), shadowOf(bought).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toolbar.getMenu().findItem(R.id.action_premium).isVisible());
    }
}
