/*
 * Keeps one auth token in a private preferences file: save overwrites it, and load gives null
 * until a token is saved or after clear.
 */
package com.bradanex.widgets.store

import android.content.Context

/**
 * Persists the auth token in its own SharedPreferences file.
 */
internal class AuthTokenStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(token: String) {
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    fun load(): String? = prefs.getString(KEY_TOKEN, null)

    fun clear() {
        prefs.edit().remove(KEY_TOKEN).apply()
    }

    companion object {
        private const val PREFS_NAME = "bradanex_widgets_auth"
        private const val KEY_TOKEN = "token"
    }
}
