package com.bellanix.freedom

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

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

        // Must run before any Realm call, including configureRealm below.
        Realm.init(this)

        Initializer.initialize(this)

        // getAppContext returns null until this point in onCreate.
        appContext = applicationContext

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The default configuration is set only after Initializer has run, so code run from
        // Initializer cannot rely on it.
        configureRealm()
    }

    override fun onTerminate() {
        val defaultInstance = Realm.getDefaultInstance()
        defaultInstance.close()

        super.onTerminate()
    }

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun getAppContext(): Context? = appContext

        fun buildRealmConfiguration(): RealmConfiguration {
            return RealmConfiguration.Builder()
                .e("default.realm")
                .f(2L)
                .a(true)
                .d(RealmSchemaMigration())
                .build()
        }
    }
}
