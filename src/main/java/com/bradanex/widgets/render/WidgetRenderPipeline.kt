/*
 * Turns a widget id into pushed RemoteViews. It first resolves the template id from an override or
 * the state store, then looks the template up in BrandConfigStore. Next it merges the template
 * defaults under the stored widget data and picks a size variant from the live cell width. It then
 * computes a scale frame for that variant and hands node, data and frame to RemoteViewsRenderer.
 * Each stage that lacks input logs a warning and returns false instead of throwing. The stores and
 * the asset resolver are built once per pipeline instance from the same Context.
 */
package com.bradanex.widgets.render

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.util.SizeF
import com.bradanex.widgets.assets.AssetResolver
import com.bradanex.widgets.store.BrandConfigStore
import com.bradanex.widgets.store.WidgetStateStore
import org.json.JSONObject
import kotlin.math.min

/**
 * Shared render pipeline for widgets.
 *
 * [renderWidget] reads the template from [BrandConfigStore], picks the
 * variant for the live widget cell size, applies defaults to the stored
 * widget data, and emits RemoteViews.
 */
internal class WidgetRenderPipeline(private val context: Context) {

    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    private val configStore = BrandConfigStore(context)
    private val stateStore = WidgetStateStore(context)
    /**
     * The resolver receives this pipeline's configStore instance rather than building its own.
     */
    private val assetResolver = AssetResolver(context, configStore)

    /**
     * @param templateIdOverride Pass when the caller has a templateId in
     *   hand. Otherwise we fall back to [WidgetStateStore.getTemplateId].
     * @return true when RemoteViews were emitted for this widget.
     */
    fun renderWidget(widgetId: Int, templateIdOverride: String? = null): Boolean {
        // A non-null override wins even when the store holds a different id for this widget.
        val templateId = templateIdOverride ?: stateStore.getTemplateId(widgetId)
        if (templateId == null) {
            Log.w(
                TAG,
                "renderWidget($widgetId): no templateId in store and no override",
            )
            return false
        }

        val template = configStore.findTemplate(templateId)
        if (template == null) {
            Log.w(
                TAG,
                "renderWidget($widgetId): template '$templateId' not in BrandConfig",
            )
            return false
        }

        // A widget with no stored data renders from template defaults alone.
        val data = stateStore.getData(widgetId) ?: JSONObject()
        val mergedData = mergeDefaults(template.optJSONObject("defaults"), data)

        // The return inside run exits renderWidget itself, not only the lambda.
        val (sizeKey, node) = pickNodeForSize(template, widgetId) ?: run {
            Log.w(
                TAG,
                "renderWidget($widgetId): template '$templateId' has no size variants",
            )
            return false
        }

        // Catching Throwable means failures in framing, rendering or the manager update all become
        // a logged false.
        return try {
            // sizeKey is the variant actually found, which may be a fallback, so the scale matches
            // that node's canvas.
            val frame = frameFor(template, sizeKey, widgetId)
            val renderer = RemoteViewsRenderer(context, configStore, assetResolver, frame)
            val views = renderer.render(node, mergedData)
            appWidgetManager.updateAppWidget(widgetId, views)
            Log.d(TAG, "renderWidget($widgetId): rendered '$templateId'")
            true
        } catch (e: Throwable) {
            Log.e(TAG, "renderWidget($widgetId): render failed for '$templateId'", e)
            false
        }
    }

    /**
     * IDs of widgets currently placed whose stored `templateId` matches.
     */
    fun widgetsForTemplate(templateId: String): List<Int> =
        stateStore.getActiveWidgetIds().filter { stateStore.getTemplateId(it) == templateId }

    // ---- Size resolution ----

    /**
     * Build a [RenderFrame] whose scale factor aspect-fits the authored
     * `template.canvas[sizeKey]` into the widget cell's actual dimensions,
     * using the smallest fitting scale (whichever of W/H binds).
     *
     * If either the authored canvas size or the cell size is unset, returns
     * a 1.0× frame.
     */
    private fun frameFor(
        template: JSONObject,
        sizeKey: String,
        widgetId: Int,
    ): RenderFrame {
        // Without a known cell size no scaling is attempted.
        val (cellWidthPt, cellHeightPt) = cellSizeDp(widgetId) ?: return RenderFrame()
        val canvasDim = template.optJSONObject("canvas")?.optJSONObject(sizeKey)
        val authoredW = canvasDim?.optDouble("width", 0.0) ?: 0.0
        val authoredH = canvasDim?.optDouble("height", 0.0) ?: 0.0
        // Example: cell 320×160 with authored canvas 160×160 gives min(2.0, 1.0) = 1.0, so height
        // binds; a missing or zero canvas dimension gives 1.0.
        val scale = if (authoredW > 0 && authoredH > 0) {
            min(cellWidthPt / authoredW, cellHeightPt / authoredH).toFloat()
        } else {
            1f
        }
        return RenderFrame(scale)
    }

    /**
     * Returns width and height in dp, or null when neither source gives a positive pair.
     */
    private fun cellSizeDp(widgetId: Int): Pair<Double, Double>? {
        val options = appWidgetManager.getAppWidgetOptions(widgetId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val sizes: List<SizeF>? = options.getParcelableArrayList(
                AppWidgetManager.OPTION_APPWIDGET_SIZES,
            )
            // On Android S and later only the first reported size is used; an empty or absent list
            // falls through to the legacy options.
            val first = sizes?.firstOrNull()
            if (first != null) {
                return first.width.toDouble() to first.height.toDouble()
            }
        }
        // The legacy fallback pairs the minimum width with the maximum height.
        @Suppress("DEPRECATION")
        val w = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        @Suppress("DEPRECATION")
        val h = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        return if (w > 0 && h > 0) w.toDouble() to h.toDouble() else null
    }

    /**
     * Map live widget cell size → node variant key (`small` / `medium` /
     * `large`), with fallback down the priority list
     * (≥180dp → medium, ≥280dp → large).
     */
    private fun pickNodeForSize(
        template: JSONObject,
        widgetId: Int,
    ): Pair<String, JSONObject>? {
        // Only the minimum width drives the choice; height is ignored here.
        val options = appWidgetManager.getAppWidgetOptions(widgetId)
        @Suppress("DEPRECATION")
        val minWidthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val preferred = when {
            minWidthDp >= 280 -> "large"
            minWidthDp >= 180 -> "medium"
            else -> "small"
        }
        val sizes = template.optJSONObject("sizes") ?: return null
        // Example: minWidth 200 gives medium, so the order is medium, large, small; minWidth 100
        // gives small, medium, large; minWidth 300 gives large, medium, small.
        val priority = listOf(preferred) + listOf("medium", "large", "small").filter { it != preferred }
        for (key in priority) {
            val node = sizes.optJSONObject(key)
            // The first variant present under sizes is used, paired with its key for frameFor.
            if (node != null) return key to node
        }
        return null
    }

    // ---- Defaults merge ----

    /**
     * Top-level merge of `template.defaults` under the stored widget data.
     * Stored data wins; null values in the data don't override defaults.
     */
    private fun mergeDefaults(defaults: JSONObject?, data: JSONObject): JSONObject {
        // With no defaults the stored object itself is returned, not a copy.
        if (defaults == null) return data
        val out = JSONObject()
        // Defaults are copied first so later puts from the data replace them key by key.
        val defKeys = defaults.keys()
        while (defKeys.hasNext()) {
            val k = defKeys.next()
            out.put(k, defaults.get(k))
        }
        val dataKeys = data.keys()
        while (dataKeys.hasNext()) {
            val k = dataKeys.next()
            val v = data.opt(k)
            // Keys whose value is JSON null keep the default if one exists and are otherwise left
            // out of the result.
            if (v != null && v != JSONObject.NULL) out.put(k, v)
        }
        return out
    }

    companion object {
        /**
         * Log tag shared by every message from this pipeline.
         */
        private const val TAG = "BradanexPipeline"
    }
}
