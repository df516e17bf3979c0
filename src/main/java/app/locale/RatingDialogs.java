/*
 * Shows the rate-the-app dialog and carries out its three answers, passing each to
 * AnalyticsHelper.logContentSelected under "Rate App" with a label made of the caller's action
 * string and the answer. "Like it" opens the store listing, "Needs improvement" starts a feedback
 * email through EmailUtils, and "No, thanks" closes the dialog. Only when action equals "dialog"
 * does an answer also write a negative value under "appReloaded" in the given preferences.
 */
package app.locale;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellanix.freedom.R;

public class RatingDialogs {

    /**
     * Also callable on its own; the label still ends in "Like it", so action "menu" logs "menu
     * rate \"Like it\"".
     */
    public static void openStoreListing(final FirebaseAnalytics firebaseAnalytics, final Context context, final String action) {
        AnalyticsHelper.logContentSelected(firebaseAnalytics, "Rate App", action + " rate \"Like it\"");
        Uri uriUrl;
        Intent intent;
        //Go to google play
        uriUrl = Uri.parse("market://details?id=" + context.getPackageName());
        intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Internet disabled",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes -20 before cancelling the dialog and opening the store; commit writes synchronously,
     * so the value is saved before the store activity starts.
     */
    private static void onLikeClicked(String action, SharedPreferences sharedPreferences, FirebaseAnalytics firebaseAnalytics, Context context, DialogInterface dialogInterface, int which) {
        if (action.equals("dialog")) {
            sharedPreferences.edit().putInt("appReloaded", -20).commit();
        }
        dialogInterface.cancel();
        openStoreListing(firebaseAnalytics, context, action);
    }

    /**
     * Starts the feedback email first, then records -20 for the "dialog" action; this handler does
     * not call cancel itself.
     */
    private static void onNeedsImprovementClicked(FirebaseAnalytics firebaseAnalytics, Context context, String action, SharedPreferences sharedPreferences, DialogInterface dialogInterface, int which) {
        sendImprovementFeedback(firebaseAnalytics, context, action);
        if (action.equals("dialog")) {
            sharedPreferences.edit().putInt("appReloaded", -20).commit();
        }
    }

    /**
     * Stores -30, lower than the -20 the other two answers write, then cancels the dialog.
     */
    private static void onNoThanksClicked(FirebaseAnalytics firebaseAnalytics, String action, SharedPreferences sharedPreferences, DialogInterface dialogInterface, int which) {
        AnalyticsHelper.logContentSelected(firebaseAnalytics, "Rate App", action + " rate \"No, thanks\"");
        if (action.equals("dialog")) {
            sharedPreferences.edit().putInt("appReloaded", -30).commit();
        }
        dialogInterface.cancel();
    }

    /**
     * Subject is the app name string followed by " improvement" and the body is empty, so the mail
     * holds only the device details EmailUtils appends.
     */
    public static void sendImprovementFeedback(final FirebaseAnalytics firebaseAnalytics, final Context context, final String action) {
        AnalyticsHelper.logContentSelected(firebaseAnalytics, "Rate App", action + " rate \"Need improvement\"");
        EmailUtils.sendFeedbackEmail(context, "", context.getString(R.string.name_of_app)+" improvement");
    }

    /**
     * The context must be an Activity, because its layout inflater is reached through a cast; any
     * other Context makes that cast throw ClassCastException. Closing the dialog with back or an
     * outside tap runs no handler, so nothing is logged or stored then.
     */
    public static void showRatingDialog(final Context context, final String action, final SharedPreferences sharedPreferences, final FirebaseAnalytics firebaseAnalytics) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog;
        TextView customTitle = new TextView(context);
        customTitle.setText(context.getResources().getText(R.string.rating_app));
        customTitle.setTextColor(context.getResources().getColor(R.color.appColorPrimary));

        float density = context.getResources().getDisplayMetrics().density;
        int sidePadding = (int) (20.0f * density + 0.5f);
        customTitle.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
        customTitle.setTextSize(20);

        builder.setCancelable(true)
                .setPositiveButton(context.getResources().getString(R.string.like_it), (dialogInterface, which) -> onLikeClicked(action, sharedPreferences, firebaseAnalytics, context, dialogInterface, which))
                .setNeutralButton(context.getResources().getString(R.string.needs_improvement), (dialogInterface, which) -> onNeedsImprovementClicked(firebaseAnalytics, context, action, sharedPreferences, dialogInterface, which))
                .setNegativeButton(context.getResources().getString(R.string.no_thnk), (dialogInterface, which) -> onNoThanksClicked(firebaseAnalytics, action, sharedPreferences, dialogInterface, which));
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.rating_dialog, null);
        RatingBar ratingBar = layout.findViewById(R.id.ratingbar);
        builder.setView(layout);

        ratingBar.setMax(5);
        ratingBar.setRating(5);

        dialog = builder.create();
        dialog.show();
    }
}
