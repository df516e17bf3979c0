/*
 * Gives every screen a localized base context and access to shared state. attachBaseContext wraps
 * the incoming context with the stored language before the activity uses it. The editor and the
 * LanguageStore are each made on first use and then reused for the life of the activity.
 */
package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.locale.LanguageStore;
import app.locale.LocaleHelper;

/**
 * Base of the app's screens: the default shared preferences (the ones TimerService and
 * LocaleHelper read), one editor of them, the language store, and the stored language applied to
 * every screen. Kotlin screens read these as prefs, prefsEditor and localeStore.
 */
public class BaseActivity extends AppCompatActivity {

    private SharedPreferences.Editor prefsEditor;
    private LanguageStore localeStore;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.INSTANCE.applyStoredLanguage(newBase));
    }

    public SharedPreferences getPrefs() {
        // Not cached here: each call asks PreferenceManager for the default preferences again.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @SuppressLint("CommitPrefEdits")
    public SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            // One editor serves all callers, so edits from different places accumulate until one
            // of them commits or applies it.
            prefsEditor = getPrefs().edit();
        }
        return prefsEditor;
    }

    public LanguageStore getLocaleStore() {
        if (localeStore == null) {
            localeStore = new LanguageStore(getPrefs());
        }
        return localeStore;
    }
}
