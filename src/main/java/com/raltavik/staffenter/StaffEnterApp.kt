/*
 * Sets up preference storage and the app language at startup. onCreate initializes AppPreferences
 * and Hawk, then reads the saved language from Hawk. Assigning currentLanguage also sets
 * currentLocale through its setter. A known saved language is applied through Lingver. Otherwise
 * the device language is used and stored.
 */
package com.raltavik.staffenter

import android.app.Application
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.utils.AppPreferences
import com.orhanobut.hawk.Hawk
import com.yariksoffice.lingver.Lingver
import java.util.Locale

class StaffEnterApp : Application() {
    companion object {
        var currentLocale: Locale = Locale.getDefault()
        var currentLanguage: String = "en"
            set(value) {
                // Normalizes the tag: "zh-HK" stores "zh-TW", "zh-SG" stores "zh-CN", and any code
                // not listed stores an empty string.
                field = when (value) {
                    "en" -> "en"
                    "zh" -> "zh-TW"
                    "ko" -> "zh-CN"
                    "zh-CN" -> "zh-CN"
                    "zh-TW" -> "zh-TW"
                    "zh-SG" -> "zh-CN"
                    "zh-HK" -> "zh-TW"
                    else -> ""
                }

                // The locale comes from the raw argument, not the normalized field, and unlisted
                // codes fall back to English.
                currentLocale = when (value) {
                    "en" -> Locale.ENGLISH
                    "zh" -> Locale.TRADITIONAL_CHINESE
                    "ko" -> Locale.SIMPLIFIED_CHINESE
                    "zh-CN" -> Locale.SIMPLIFIED_CHINESE
                    "zh-TW" -> Locale.TRADITIONAL_CHINESE
                    "zh-SG" -> Locale.SIMPLIFIED_CHINESE
                    "zh-HK" -> Locale.TRADITIONAL_CHINESE
                    else -> Locale.ENGLISH
                }
            }
    }

    override fun onCreate() {
        super.onCreate()

        AppPreferences.init(this)

        // Initialize Hawk storage
        Hawk.init(this).build()

        // Hawk must be built before this read, and the assignment runs the setter, updating both
        // companion values.
        currentLanguage = Hawk.get(Key.LOCALE_LANGUAGE, "")

        // This tests the normalized value, so a saved code missing from the setter's table takes
        // the else branch.
        if (currentLanguage.isNotEmpty()) {
            Lingver.init(this, currentLocale)
            Lingver.getInstance().setLocale(this, currentLocale)
            Hawk.put(Key.LOCALE_LANGUAGE, currentLanguage)
        } else {
            // A device language of "zh" becomes "zh-TW" with Traditional Chinese; Lingver is
            // initialized here without an explicit setLocale call.
            currentLanguage = Locale.getDefault().language
            Lingver.init(this, currentLocale)
            Hawk.put(Key.LOCALE_LANGUAGE, currentLanguage)
        }
    }
}
