/*
 * Keeps each widget's template assignment and cached JSON data in one private preferences file,
 * under keys built from the widget id, plus a string set of the ids currently saved.
 * saveWidgetState and removeWidget change both keys and that set in a single edit. clearData drops
 * only the data and leaves the id listed. Reads parse the stored JSON each time and return null
 * for missing or unparseable entries.
 */
package com.bradanex.widgets.store

import android.content.Context
import org.json.JSONObject

/**
 * Stores per-widgetId state: which templateId is assigned to each instance
 * and the cached widget data.
 *
 * Keys used per widget instance:
 *   widget_{id}_templateId  — the assigned template id
 *   widget_{id}_data        — JSON blob with the widget data
 * The set of active widget ids is kept under "active_widget_ids".
 */
internal class WidgetStateStore(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveWidgetState(widgetId: Int, templateId: String, data: JSONObject) {
        prefs.edit()
            .putString(keyTemplate(widgetId), templateId)
            .putString(keyData(widgetId), data.toString())
            .putStringSet(KEY_ACTIVE_IDS, activeIdSet() + widgetId.toString())
            .apply()
    }

    fun getTemplateId(widgetId: Int): String? =
        prefs.getString(keyTemplate(widgetId), null)

    fun getData(widgetId: Int): JSONObject? =
        prefs.getString(keyData(widgetId), null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() }

    fun getActiveWidgetIds(): Set<Int> =
        activeIdSet().mapNotNull { it.toIntOrNull() }.toSet()

    fun removeWidget(widgetId: Int) {
        prefs.edit()
            .remove(keyTemplate(widgetId))
            .remove(keyData(widgetId))
            .putStringSet(KEY_ACTIVE_IDS, activeIdSet() - widgetId.toString())
            .apply()
    }

    fun clearData(widgetId: Int) {
        prefs.edit().remove(keyData(widgetId)).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    private fun activeIdSet(): Set<String> =
        prefs.getStringSet(KEY_ACTIVE_IDS, emptySet()) ?: emptySet()

    private fun keyTemplate(widgetId: Int) = "widget_${widgetId}_templateId"

    private fun keyData(widgetId: Int) = "widget_${widgetId}_data"

    companion object {
        private const val PREFS_NAME = "bradanex_widgets_state"
        private const val KEY_ACTIVE_IDS = "active_widget_ids"
    }
}
