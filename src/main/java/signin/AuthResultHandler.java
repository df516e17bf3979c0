/*
 * Logs the outcome of a sign-in attempt from the intent that the sign-in screen returned.
 */
package signin;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import logging.AppLog;

/**
 * Handles the result of the sign-in screen that Settings starts: logs whether sign-in succeeded,
 * failed or was cancelled (no result data).
 */
public class AuthResultHandler {
    public static void handleResult(Intent data) {
        // A missing intent counts as cancelled; otherwise a signed-in current user means success
        // and no user means failure.
        if (data == null) {
            AppLog.d("Sign-in cancelled");
        } else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            AppLog.d("Sign-in succeeded");
        } else {
            AppLog.d("Sign-in failed");
        }
    }
}
