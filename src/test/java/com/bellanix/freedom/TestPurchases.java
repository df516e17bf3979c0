/*
 * Both helpers work through BillingClient's static calls, so a purchase recorded here is seen by
 * every activity the test builds afterwards.
 */
package com.bellanix.freedom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.bellanix.freedom.activity.PremiumActivity;

import org.robolectric.Robolectric;

/**
 * Premium the way a user gets it: the store knows a purchase (the billing stand-in's test call) and
 * the app's own Premium screen stores it. Tests that call buyPremium call forget() when done.
 */
public final class TestPurchases {

    public static void buyPremium() {
        BillingClient.recordPurchase("freedom_pro");
        Robolectric.buildActivity(PremiumActivity.class).setup();
        // Runs the queued main-looper work, so billing callbacks posted during PremiumActivity's
        // setup finish before buyPremium returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void forget() {
        BillingClient.clearPurchases();
    }
}
