/*
 * Stores one selected-language string in the given SharedPreferences; reading with nothing stored
 * yields the default locale's display name rather than its language code.
 */
package app.locale

import android.content.SharedPreferences

import java.util.Locale

class LanguageStore(sp: SharedPreferences) {

    private var prefs = sp

    fun getLanguage(): String? = prefs.getString(KEY_LANG, Locale.getDefault().displayLanguage)

    fun setLanguage(language: String?) {
        prefs.edit().putString(KEY_LANG, language).commit()
    }

    companion object {
        private const val KEY_LANG = "Locale.Helper.Selected.Language"
    }
}
