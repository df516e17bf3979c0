/*
 * Writes debug messages under one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * Debug log of the app under one tag. The message is formatted only when arguments are given.
 */
public class AppLog {

    private static final String TAG = "Freedom";

    public static void d(String format, Object... args) {
        // Without arguments the text is not parsed as a format, so a % in it is logged as written.
        Log.d(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
