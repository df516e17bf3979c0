/*
 * Robolectric tests that follow a premium purchase from PremiumActivity into MainActivity,
 * SettingsActivity and AdsManager. Each test builds real activities, clicks their views, idles the
 * main looper, and then checks views, started intents and the default preferences. The
 * MainActivity tests first store "intro" and save two goals, so that the main screen opens
 * directly and its add button is subject to the premium check. The purchase test passes
 * PremiumActivity's result back to MainActivity by hand and then checks every screen again.
 */
package com.bellanix.freedom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.bellanix.freedom.R;
import com.bellanix.freedom.TestPurchases;
import com.bellanix.freedom.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdsManager;
import app.data.RealmDataHelper;
import model.Goal;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Runs after every test, so a purchase recorded or bought in one test does not carry into the
     * next.
     */
    @After
    public void forgetPurchases() {
        TestPurchases.forget();
    }

    /**
     * The application's default preferences, which the activities under test also read and write,
     * so assertions see what they stored.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static boolean premiumItemShown(MainActivity main) {
        // Idles the main looper before reading, so that menu changes posted there, such as after
        // receiveResult, have already run.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_premium).isVisible();
    }

    @Test
    public void listsTheAdvantagesAndShowsTheSpinnerUntilThePriceArrives() {
        // Only create() has run here, so the state before the price is known can be checked:
        // spinner visible and the plain purchase label.
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).create();
        PremiumActivity premium = controller.get();
        Button purchase = premium.findViewById(R.id.btnPurchase);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.progressBar).getVisibility());
        assertEquals(premium.getString(R.string.purchase), purchase.getText().toString());
        LinearLayout advantages = premium.findViewById(R.id.llAdvantages);
        // Seven advantage rows, and the seventh (index 6) is titled coffee_for_developer.
        assertEquals(7, advantages.getChildCount());
        assertEquals(premium.getString(R.string.coffee_for_developer),
                ((TextView) advantages.getChildAt(6).findViewById(R.id.tvTitle)).getText().toString());

        // After start and resume the price is in: the spinner is GONE and the label reads purchase
        // followed by " ($1.99)".
        controller.start().resume().visible();

        assertEquals(View.GONE, premium.findViewById(R.id.progressBar).getVisibility());
        assertEquals(premium.getString(R.string.purchase) + " ($1.99)", purchase.getText().toString());
    }

    @Test
    public void anUnpaidPurchaseChangesNothingAndCloseFinishes() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // No recordPurchase before this click, so the purchase flow finds nothing paid.
        premium.findViewById(R.id.btnPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(premium.isFinishing());
        // The screen stays open and "purchased_pro_version" is never written, not even as false.
        assertFalse(prefs().contains("purchased_pro_version"));
        premium.findViewById(R.id.ivClose).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void unpaidEverythingStaysLocked() {
        // Stored "intro" keeps MainActivity from opening IntroActivity, as IntroActivityTest shows
        // it does on a first start.
        prefs().edit().putBoolean("intro", true).commit();
        RealmDataHelper.saveGoal(new Goal());
        RealmDataHelper.saveGoal(new Goal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(premiumItemShown(main));
        main.findViewById(R.id.fab_add).performClick();
        // Unpaid, with two goals saved, the add button leads to PremiumActivity and not to the
        // goal editor.
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.premiumRow).getVisibility());
        // Without premium, AdsManager still asks to show the counter for "counter_create_activity"
        // at 1.
        assertTrue(AdsManager.shouldShowCounter(prefs(), "counter_create_activity", 1));
    }

    @Test
    public void aKnownPurchaseUnlocksTheAppAndHidesThePremiumEntries() {
        prefs().edit().putBoolean("intro", true).commit();
        RealmDataHelper.saveGoal(new Goal());
        RealmDataHelper.saveGoal(new Goal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening premium from main's menu gives the exact request intent, which is later needed
        // to route the result back.
        shadowOf(main).clickMenuItem(R.id.action_premium);
        Intent request = shadowOf(main).getNextStartedActivity();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, request).setup().get();
        // Recorded before the click, so the purchase flow finds "freedom_pro" already bought.
        BillingClient.recordPurchase("freedom_pro");
        premium.findViewById(R.id.btnPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(premium.isFinishing());
        // A finished purchase ends premium with result code 26 and stores "purchased_pro_version"
        // as true.
        assertEquals(26, shadowOf(premium).getResultCode());
        assertTrue(prefs().getBoolean("purchased_pro_version", false));
        // Robolectric does not pass results between separately built activities, so premium's code
        // and data are handed to main here.
        shadowOf(main).receiveResult(request, 26, shadowOf(premium).getResultIntent());
        assertFalse(premiumItemShown(main));
        main.findViewById(R.id.fab_add).performClick();
        // Now the add button opens CreateGoalActivity, and settings hides premiumRow.
        assertEquals(CreateGoalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.premiumRow).getVisibility());
        assertTrue(AdsManager.isPremium(prefs()));
        // For a premium user the ad counter is no longer shown at the same count of 1.
        assertFalse(AdsManager.shouldShowCounter(prefs(), "counter_create_activity", 1));
    }
}
