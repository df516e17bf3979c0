/*
 * Starts the application: it initializes Realm, runs the startup initializer, keeps the
 * application context in a static field, applies any stored dark-theme choice and installs the
 * default Realm configuration. Realm.init runs before configureRealm because Realm must be
 * initialized before its configuration builder is used.
 */
package com.bellanix.freedom

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

import app.data.RealmSchemaMigration

import io.realm.Realm
import io.realm.RealmConfiguration

import startup.Initializer

class App : Application() {

    fun configureRealm() {
        Realm.setDefaultConfiguration(buildRealmConfiguration())
    }

    override fun onCreate() {
        super.onCreate()

        Realm.init(this)

        Initializer.initialize(this)

        // getAppContext returns null until this line has run.
        appContext = applicationContext

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The theme chosen in Settings; with no choice stored the default night mode stays.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (prefs.contains("app_theme_dark")) AppCompatDelegate.setDefaultNightMode(if (prefs.getBoolean("app_theme_dark", false)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

        configureRealm()
    }

    override fun onTerminate() {
        Realm.getDefaultInstance().close()

        super.onTerminate()
    }

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun getAppContext(): Context? = appContext

        /**
         * An existing file with an older schema version than 2 is passed through
         * RealmSchemaMigration when it is opened, and writes on the UI thread are allowed.
         */
        fun buildRealmConfiguration(): RealmConfiguration {
            return RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(2L)
                .allowWritesOnUiThread(true)
                .migration(RealmSchemaMigration())
                .build()
        }
    }
}
