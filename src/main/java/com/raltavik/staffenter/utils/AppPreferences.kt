/*
 * Reads and writes four login values in one private SharedPreferences file, each property stored
 * under a key of its own name.
 */
package com.raltavik.staffenter.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Login state kept in SharedPreferences; init must run first (StaffEnterApp.onCreate).
 */
object AppPreferences {
    private const val NAME = "AppPreferences"
    /**
     * Any property read before init throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /**
     * A missing key reads as "" (or false for isLogin). Setters use apply(), so the new value is
     * readable at once while the disk write happens later.
     */
    var token: String
        get() = preferences.getString("token", "") ?: ""
        set(value) = preferences.edit().putString("token", value).apply()

    var isLogin: Boolean
        get() = preferences.getBoolean("isLogin", false)
        set(value) = preferences.edit().putBoolean("isLogin", value).apply()

    var username: String
        get() = preferences.getString("username", "") ?: ""
        set(value) = preferences.edit().putString("username", value).apply()

    var password: String
        get() = preferences.getString("password", "") ?: ""
        set(value) = preferences.edit().putString("password", value).apply()
}
