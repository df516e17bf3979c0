/*
 * Logs a Firebase Analytics select-content event whose content type is the given item name and
 * whose item ID is the given item value.
 */
package app.locale;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    public static void logContentSelected(FirebaseAnalytics firebaseAnalytics, String itemName, String itemValue){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemValue);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
