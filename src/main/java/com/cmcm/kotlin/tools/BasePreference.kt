package com.cmcm.kotlin.tools

import android.content.Context
import android.content.SharedPreferences
import com.cm.common.runtime.ApplicationDelegate
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A settings file of the app (SharedPreferences under the given name) whose values its subclasses
 * bind to properties: `var x by bind(default, key)` (or key first) reads and writes the key, a
 * Long, Int, Float, Boolean or String by the default's type.
 */
open class BasePreference(private val name: String) {
    private val prefs: SharedPreferences by lazy {
        ApplicationDelegate.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun <T> bind(default: T, key: String): ReadWriteProperty<Any?, T> = Pref(key, default)

    fun <T> bind(key: String, default: T): ReadWriteProperty<Any?, T> = Pref(key, default)

    private inner class Pref<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val value: Any? = when (default) {
                is Long -> prefs.getLong(key, default)
                is Int -> prefs.getInt(key, default)
                is Float -> prefs.getFloat(key, default)
                is Boolean -> prefs.getBoolean(key, default)
                is String -> prefs.getString(key, default)
                else -> throw IllegalArgumentException("unsupported preference type of $key")
            }
            return value as T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val editor = prefs.edit()
            when (value) {
                is Long -> editor.putLong(key, value)
                is Int -> editor.putInt(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                else -> throw IllegalArgumentException("unsupported preference type of $key")
            }
            editor.apply()
        }
    }
}
