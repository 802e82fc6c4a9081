/*
 * Provides two property delegates: one that throws if read before it is set, and one that keeps a
 * property in the app's SharedPreferences file under a given name. The preference delegate chooses
 * its getter by the runtime type of the default and its setter by the type of the value, so T must
 * be String, Long, Boolean, Int or Float, and a null default throws on every read.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import android.content.SharedPreferences
import com.obvolio.zsapp.ui.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /** 应用的 SharedPreferences 文件 */
    const val PREFERENCES = "zsapp"

    /**
     * Each call returns a new delegate holding its own value.
     */
    fun <T> notNullSingleValue(): ReadWriteProperty<Any?, T> = NotNullSingleValueVar()

    fun <T> preference(context: Context, name: String, default: T): ReadWriteProperty<Any?, T> =
            Preference(context, name, default)
}

/**
 * 未赋值前读取会抛异常；宿主重新创建 Application 时（如测试）允许再次赋值
 */
private class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    /**
     * Reading before the first set throws, naming the property.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("${property.name} not initialized")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/**
 * 存于 SharedPreferences 的值，支持 String、Long、Boolean、Int、Float
 */
private class Preference<T>(private val context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    //传入的是 App 时取当前的 App：宿主可能重新创建了 Application
    private val prefs: SharedPreferences
        get() = (if (context is App) App.instance else context)
                .getSharedPreferences(DelegatesExt.PREFERENCES, Context.MODE_PRIVATE)

    /**
     * The cast is unchecked, but the branch chosen by the default's type returns that same type,
     * which is T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is String -> getString(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can't be read from Preferences")
        } as T
    }

    /**
     * The change is saved with apply(), which writes to disk in the background; a read through the
     * same preferences sees the new value at once.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Long -> putLong(name, value)
            is Boolean -> putBoolean(name, value)
            is Int -> putInt(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }
}
