/*
 * Switches the app's language: the chosen code is saved under a preferences key, made the JVM
 * default locale and written into a configuration. On API 24 and up a new context is built from
 * that configuration; below that, the existing resources are updated in place and the same context
 * is returned. applyStoredLanguage re-applies the saved choice, falling back to the current
 * default language code.
 */
package app.locale

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build

import androidx.preference.PreferenceManager

import java.util.Locale

object LocaleHelper {

    private const val KEY_LANG = "Locale.Helper.Selected.Language"

    /**
     * The stored value is written back on every call, because setLocale always saves.
     */
    fun applyStoredLanguage(context: Context): Context {
        val defLanguage = Locale.getDefault().language
        val newLanguage = readSavedLanguage(context, defLanguage)
        return setLocale(context, newLanguage)
    }

    fun setLocale(context: Context, language: String?): Context {
        saveLanguage(context, language)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateContextConfig(context, language)
        } else {
            updateResourcesConfig(context, language)
        }
    }

    private fun readSavedLanguage(context: Context, defValue: String): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANG, defValue)

    private fun saveLanguage(context: Context, language: String?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putString(KEY_LANG, language).commit()
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateContextConfig(context: Context, language: String?): Context {
        // The language must be non-null; the !! throws otherwise.
        val locale = Locale(language!!)
        Locale.setDefault(locale)
        val config: Configuration = context.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        // Only the returned context carries the new locale, so callers must use it instead of the
        // one passed in.
        return context.createConfigurationContext(config)
    }

    private fun updateResourcesConfig(context: Context, language: String?): Context {
        val locale = Locale(language!!)
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        // The locale field is set for every API level, while setLocale and setLayoutDirection are
        // called only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale)
            configuration.setLocale(locale)
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
