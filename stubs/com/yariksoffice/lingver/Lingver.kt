// Stand-in for the Lingver library (not served by the registry): only the members the app calls.
// It really sets the locale of the app's resources and of every activity created afterwards.
package com.yariksoffice.lingver

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import java.util.Locale

class Lingver private constructor(private val application: Application, private var locale: Locale) {

    /**
     * In this stub the locale is kept only in memory, whereas the Lingver library also saves it to
     * shared preferences so that it survives a restart.
     */
    fun setLocale(context: Context, locale: Locale) {
        this.locale = locale
        Locale.setDefault(locale)
        apply(context)
        apply(application)
    }

    private fun apply(context: Context) {
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    companion object {
        private var instance: Lingver? = null

        @JvmStatic
        fun getInstance(): Lingver = checkNotNull(instance) { "Lingver.init() was not called" }

        @JvmStatic
        fun init(application: Application, defaultLocale: Locale): Lingver {
            val lingver = Lingver(application, defaultLocale)
            instance?.let { application.unregisterActivityLifecycleCallbacks(it.callbacks) }
            application.registerActivityLifecycleCallbacks(lingver.callbacks)
            instance = lingver
            // This stub always applies defaultLocale, while the library applies a locale it saved
            // earlier when there is one.
            lingver.setLocale(application, defaultLocale)
            return lingver
        }
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = apply(activity)
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
