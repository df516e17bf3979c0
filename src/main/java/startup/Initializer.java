/*
 * Initializes the default FirebaseApp from the given context when the app starts.
 */
package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Start-up work of the libraries the app uses, run by App.onCreate before its own set-up.
 */
public class Initializer {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
