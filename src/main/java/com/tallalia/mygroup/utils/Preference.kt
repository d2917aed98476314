/*
 * Backs delegated properties with the private "mygroup" SharedPreferences file, choosing the typed
 * getter or setter from the value's runtime type.
 */
package com.tallalia.mygroup.utils

import android.content.Context
import com.tallalia.mygroup.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under [name]; [default] is read until a value is stored.
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs get() = App.context.getSharedPreferences("mygroup", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The default's runtime type picks the getter: a default of 0 reads getInt. Any other
        // type, including a null default, goes through getString.
        when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(prefs.edit()) {
            // A value that is not Int, Long, Boolean or Float is cast to String?; per
            // SharedPreferences, putting null removes the key, so the next read returns the
            // default.
            when (value) {
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> putString(name, value as String?)
            }
        }.apply()
    }
}
