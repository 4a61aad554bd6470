/*
 * Base home-screen widget provider: each subclass names the Bradanex template it draws, and the
 * provider keeps the widget state store in step with the widgets the launcher places and removes.
 */
package com.bradanex.widgets.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.bradanex.widgets.render.WidgetRenderPipeline
import com.bradanex.widgets.store.WidgetStateStore
import org.json.JSONObject

/**
 * Renders every updated widget through [WidgetRenderPipeline] for [templateId]; stored data is
 * kept, so a placed widget stays listed for its template.
 */
abstract class BradanexWidgetProvider : AppWidgetProvider() {
    abstract val templateId: String

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val store = WidgetStateStore(context)
        val pipeline = WidgetRenderPipeline(context)
        for (id in appWidgetIds) {
            store.saveWidgetState(id, templateId, store.getData(id) ?: JSONObject())
            pipeline.renderWidget(id, templateId)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val store = WidgetStateStore(context)
        for (id in appWidgetIds) store.removeWidget(id)
    }
}
