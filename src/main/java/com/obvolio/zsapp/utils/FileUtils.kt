/*
 * Stores a string list as one JSON string in the app's preferences file and reads it back;
 * readList returns null when nothing is stored under the key.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvolio.zsapp.ui.App

/**
 * 以 JSON 保存字符串列表（如搜索历史）
 */
object FileUtils {

    private val prefs
        get() = App.instance.getSharedPreferences(DelegatesExt.PREFERENCES, Context.MODE_PRIVATE)

    /**
     * The TypeToken keeps the ArrayList<String> element type for Gson, which a plain class literal
     * would lose.
     */
    fun readList(key: String): MutableList<String>? = prefs.getString(key, null)?.let {
        Gson().fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun storeList(key: String, list: List<*>) = prefs.edit().putString(key, Gson().toJson(list)).apply()
}
