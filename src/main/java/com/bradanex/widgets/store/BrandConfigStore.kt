/*
 * Holds the brand config as one JSON string in its own private preferences file and parses it
 * again on every read. findTemplate and the theme, asset and placeholder getters all go through
 * get, so each call does a full parse. Each of them returns null when nothing is stored or the
 * stored string no longer parses.
 */
package com.bradanex.widgets.store

import android.content.Context
import org.json.JSONObject

/**
 * Stores and serves the brand config as a JSONObject.
 *
 * Fields read from the stored config:
 *   "templates":      [ { "id": String, ... }, ... ]
 *   "theme":          { ... }
 *   "bundledAssets":  { ... }
 *   "placeholders":   { ... }
 */
internal class BrandConfigStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(config: JSONObject) {
        prefs.edit().putString(KEY_CONFIG, config.toString()).apply()
    }

    fun get(): JSONObject? =
        prefs.getString(KEY_CONFIG, null)?.let {
            runCatching { JSONObject(it) }.getOrNull()
        }

    // Returns the template with the given id, or null if not found.
    fun findTemplate(templateId: String): JSONObject? {
        // A missing or non-array "templates" field ends the search with null.
        val templates = get()?.optJSONArray("templates") ?: return null
        for (i in 0 until templates.length()) {
            val t = templates.optJSONObject(i) ?: continue
            // Entries that aren't objects are skipped, and when ids repeat the first match in
            // array order is returned.
            if (t.optString("id") == templateId) return t
        }
        return null
    }

    // Returns the theme object from the stored brand config.
    fun getTheme(): JSONObject? = get()?.optJSONObject("theme")

    // Returns the bundledAssets object from the stored brand config.
    fun getBundledAssets(): JSONObject? = get()?.optJSONObject("bundledAssets")

    // Returns the placeholders object from the stored brand config.
    fun getPlaceholders(): JSONObject? = get()?.optJSONObject("placeholders")

    fun clear() {
        prefs.edit().remove(KEY_CONFIG).apply()
    }

    companion object {
        private const val PREFS_NAME = "bradanex_widgets_config"
        private const val KEY_CONFIG = "brand_config"
    }
}
