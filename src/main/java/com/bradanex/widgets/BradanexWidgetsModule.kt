/*
 * Bridges React Native calls to the native widget stores and render pipeline. Each call settles
 * its promise with a result or with a fixed error code. Stores and pipelines are built fresh from
 * the application context on every call, so the module keeps no widget state apart from its
 * coroutine scope. Updates save data and then render for each widget id, while reload and clear
 * re-render ids read from the state store. Only asset prefetching runs off the calling thread, on
 * an IO scope that invalidate cancels.
 */
package com.bradanex.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.bradanex.widgets.assets.ImageCache
import com.bradanex.widgets.bridge.toJSONArray
import com.bradanex.widgets.bridge.toJSONObject
import com.bradanex.widgets.provider.BradanexWidgetProvider
import com.bradanex.widgets.render.WidgetRenderPipeline
import com.bradanex.widgets.store.AuthTokenStore
import com.bradanex.widgets.store.BrandConfigStore
import com.bradanex.widgets.store.WidgetStateStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * React Native module exposing the native widget helpers
 * (`BrandConfigStore`, `ImageCache`, `WidgetStateStore`,
 * `WidgetRenderPipeline`). Remote asset prefetching runs on an IO coroutine
 * scope that is cancelled when the module is invalidated.
 */
class BradanexWidgetsModule(
    reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * SupervisorJob keeps a failing child from cancelling the whole scope, so later
     * prefetchRemoteAssets launches still run.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun getName(): String = NAME

    /**
     * Stops pending prefetches when the bridge tears the module down; a cancelled scope accepts no
     * new launches afterwards.
     */
    override fun invalidate() {
        scope.cancel()
        super.invalidate()
    }

    // -------------------- configure --------------------

    @ReactMethod
    fun configure(config: ReadableMap, promise: Promise) {
        try {
            val context = reactApplicationContext
            // Persists the whole config, converted from the JS map to JSON; ImageCache later
            // receives a BrandConfigStore built from the same context.
            BrandConfigStore(context).save(config.toJSONObject())
            promise.resolve(null)
        } catch (t: Throwable) {
            promise.reject(ERR_CONFIGURE, t)
        }
    }

    // -------------------- update --------------------

    @ReactMethod
    fun update(
        templateId: String,
        data: ReadableMap,
        options: ReadableMap?,
        promise: Promise,
    ) {
        try {
            val context = reactApplicationContext
            val store = WidgetStateStore(context)
            val pipeline = WidgetRenderPipeline(context)
            val json = data.toJSONObject()
            // An explicit widgetId targets only that widget, with no check that it belongs to
            // templateId; otherwise every widget the pipeline lists for the template is updated.
            // For example, options {widgetId: 7} touches only widget 7.
            val widgetIds = if (options != null && options.hasKey("widgetId")) {
                listOf(options.getInt("widgetId"))
            } else {
                pipeline.widgetsForTemplate(templateId)
            }
            // renderWidget gets only the id and template, not the data, so the save comes first;
            // an exception on one id rejects the promise and leaves later ids untouched.
            for (id in widgetIds) {
                store.saveWidgetState(id, templateId, json)
                pipeline.renderWidget(id, templateId)
            }
            promise.resolve(null)
        } catch (t: Throwable) {
            promise.reject(ERR_UPDATE, t)
        }
    }

    // -------------------- prefetchRemoteAssets --------------------

    @ReactMethod
    fun prefetchRemoteAssets(assets: ReadableArray, promise: Promise) {
        val ctx = reactApplicationContext
        // Converted on the bridge thread before launching, so the coroutine works on a plain
        // JSONArray rather than the bridge object.
        val jsonArray = assets.toJSONArray()
        // Returns at once; the promise is settled later from the IO thread.
        scope.launch {
            try {
                val cache = ImageCache(ctx, BrandConfigStore(ctx))
                cache.prefetch(jsonArray)
                promise.resolve(null)
            } catch (t: Throwable) {
                promise.reject(ERR_PREFETCH, t)
            }
        }
    }

    // -------------------- reloadAll --------------------

    @ReactMethod
    fun reloadAll(promise: Promise) {
        try {
            val context = reactApplicationContext
            val store = WidgetStateStore(context)
            val pipeline = WidgetRenderPipeline(context)
            // Re-renders every active id without new data or a template id, leaving the pipeline
            // to decide what each widget draws.
            for (id in store.getActiveWidgetIds()) {
                pipeline.renderWidget(id)
            }
            promise.resolve(null)
        } catch (t: Throwable) {
            promise.reject(ERR_RELOAD, t)
        }
    }

    // -------------------- clear --------------------

    @ReactMethod
    fun clear(templateId: String?, promise: Promise) {
        try {
            val context = reactApplicationContext
            val store = WidgetStateStore(context)
            val pipeline = WidgetRenderPipeline(context)
            // A template id limits clearing to that template's widgets, while null clears every
            // active widget.
            val ids = if (templateId != null) {
                pipeline.widgetsForTemplate(templateId)
            } else {
                store.getActiveWidgetIds().toList()
            }
            for (id in ids) {
                // Data is cleared before rendering, so each widget is redrawn after its data is
                // gone.
                store.clearData(id)
                pipeline.renderWidget(id)
            }
            promise.resolve(null)
        } catch (t: Throwable) {
            promise.reject(ERR_CLEAR, t)
        }
    }

    // -------------------- setAuthToken --------------------

    @ReactMethod
    fun setAuthToken(token: String?, promise: Promise) {
        try {
            val context = reactApplicationContext
            val store = AuthTokenStore(context)
            // Null and the empty string both clear the stored token.
            if (!token.isNullOrEmpty()) {
                store.save(token)
            } else {
                store.clear()
            }
            promise.resolve(null)
        } catch (t: Throwable) {
            promise.reject(ERR_AUTH_TOKEN, t)
        }
    }

    // -------------------- getActiveWidgetIds --------------------

    @ReactMethod
    fun getActiveWidgetIds(promise: Promise) {
        val array = WritableNativeArray()
        val context = reactApplicationContext
        for (id in WidgetStateStore(context).getActiveWidgetIds()) {
            array.pushInt(id)
        }
        promise.resolve(array)
    }

    // -------------------- getInstalledWidgets --------------------

    @ReactMethod
    fun getInstalledWidgets(promise: Promise) {
        try {
            val context = reactApplicationContext
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val store = WidgetStateStore(context)
            val result = WritableNativeArray()
            val installedProviders = appWidgetManager.getInstalledProvidersForPackage(
                context.packageName,
                null,
            )
            // Gathers the placed instance ids of all this package's providers; a provider with no
            // instances adds nothing.
            val widgetIds = installedProviders
                .flatMap { provider ->
                    appWidgetManager.getAppWidgetIds(provider.provider).toList()
                }
            for (widgetId in widgetIds) {
                // Ids with no template recorded in the state store are skipped, so only widgets
                // bound to a template are reported.
                val templateId = store.getTemplateId(widgetId) ?: continue
                val item = WritableNativeMap()
                item.putString("templateId", templateId)
                item.putInt("widgetId", widgetId)
                result.pushMap(item)
            }
            promise.resolve(result)
        } catch (t: Throwable) {
            promise.reject(ERR_INSTALLED_WIDGETS, t)
        }
    }

    // -------------------- canPinWidget --------------------

    @ReactMethod
    fun canPinWidget(promise: Promise) {
        try {
            val appWidgetManager = AppWidgetManager.getInstance(reactApplicationContext)
            promise.resolve(appWidgetManager.isRequestPinAppWidgetSupported)
        } catch (t: Throwable) {
            promise.reject(ERR_PIN_WIDGET, t)
        }
    }

    // -------------------- requestPinWidget --------------------

    @ReactMethod
    fun requestPinWidget(templateId: String, promise: Promise) {
        try {
            val appWidgetManager = AppWidgetManager.getInstance(reactApplicationContext)
            // Unsupported pinning resolves false instead of rejecting, matching canPinWidget's
            // boolean.
            if (!appWidgetManager.isRequestPinAppWidgetSupported) {
                promise.resolve(false)
                return
            }
            val componentName = findProviderComponent(templateId)
            if (componentName == null) {
                promise.reject(
                    ERR_PIN_WIDGET,
                    "No widget provider declares templateId \"$templateId\"",
                )
                return
            }
            // The result only says whether the launcher accepted the pin request, not whether the
            // user placed the widget.
            val requested = appWidgetManager.requestPinAppWidget(componentName, null, null)
            promise.resolve(requested)
        } catch (t: Throwable) {
            promise.reject(ERR_PIN_WIDGET, t)
        }
    }

    // -------------------- helpers --------------------

    /** Finds this package's provider whose instance declares the given template id. */
    private fun findProviderComponent(templateId: String): ComponentName? {
        val appWidgetManager = AppWidgetManager.getInstance(reactApplicationContext)
        val providers = appWidgetManager.getInstalledProvidersForPackage(
            reactApplicationContext.packageName,
            null,
        )
        for (info in providers) {
            val component = info.provider ?: continue
            val match = try {
                // Each provider class is instantiated through its no-argument constructor only to
                // read templateId. A class that fails to load or construct, or is not a
                // BradanexWidgetProvider, counts as no match. For example, StreakWidgetProvider
                // yields "streak-widget".
                val cls = Class.forName(component.className)
                val instance = cls.getDeclaredConstructor().newInstance()
                (instance as? BradanexWidgetProvider)?.templateId == templateId
            } catch (_: Throwable) {
                false
            }
            // The first match wins, so two providers that declare the same template id resolve to
            // whichever one the manager lists first.
            if (match) return component
        }
        return null
    }

    companion object {
        /**
         * Returned by getName as the module name JS uses to look up this module.
         */
        const val NAME = "BradanexWidgets"

        /**
         * Sent to JS as reject codes. ERR_PIN_WIDGET is shared by canPinWidget and
         * requestPinWidget, including the unknown-template case.
         */
        private const val ERR_CONFIGURE = "BRADANEX_CONFIGURE_FAILED"
        private const val ERR_UPDATE = "BRADANEX_UPDATE_FAILED"
        private const val ERR_PREFETCH = "BRADANEX_PREFETCH_FAILED"
        private const val ERR_RELOAD = "BRADANEX_RELOAD_FAILED"
        private const val ERR_CLEAR = "BRADANEX_CLEAR_FAILED"
        private const val ERR_AUTH_TOKEN = "BRADANEX_AUTH_TOKEN_FAILED"
        private const val ERR_INSTALLED_WIDGETS = "BRADANEX_INSTALLED_WIDGETS_FAILED"
        private const val ERR_PIN_WIDGET = "BRADANEX_PIN_WIDGET_FAILED"
    }
}
