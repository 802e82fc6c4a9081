/*
 * Singleton wrapper around the app's preferences file with typed get and save calls; each call
 * looks the preferences up from the current App instance, and saves are written in the background
 * with apply.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import com.obvolio.zsapp.ui.App

/**
 * 零散状态（签到、课程收藏提示、本周标记）的偏好存取
 */
class YxpzPreferenceManager private constructor() {

    private val prefs
        get() = App.instance.getSharedPreferences(DelegatesExt.PREFERENCES, Context.MODE_PRIVATE)

    fun getPreferencesBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    fun savePreferencesBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getPreferencesLong(key: String, default: Long) = prefs.getLong(key, default)

    /**
     * Returns null when the key is absent.
     */
    fun getPreferencesString(key: String): String? = prefs.getString(key, null)

    fun savePreferencesString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        // @JvmField exposes instance as a static field to Java callers; getInstance returns the
        // same object.
        @JvmField
        val instance = YxpzPreferenceManager()

        fun getInstance() = instance
    }
}
