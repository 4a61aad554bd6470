/*
 * Drives the widgets native module under Robolectric's shadow widget manager. Every test starts
 * from the same two-template config, places widgets for StreakWidgetProvider, calls module methods
 * through settle and reads back the TextViews of the rendered widget views. settle collects each
 * promise's value or error for the assertions. The cases cover how updates bind and target
 * widgets, asset prefetch from a local HTTP server, reload, clearing, deep-link taps, token
 * storage, installed and pinnable widgets, and the provider's broadcast handling.
 */
package com.bradanex.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altevik.widgets.StreakWidgetProvider
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableNativeArray
import com.sun.net.httpserver.HttpServer
import mx.com.bradanex.bn3.app.settle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BradanexWidgetsModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val module = BradanexWidgetsModule(BridgeReactContext(app))
    private val widgets: ShadowAppWidgetManager = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The provider's component, used to register it as installed and to aim broadcasts at it.
     */
    private val streak = ComponentName(app, StreakWidgetProvider::class.java)

    /**
     * ${'$'} in the raw string yields a literal dollar, so the JSON gets $bind, $token and $map
     * keys. streak-widget defaults to name "friend" and plan "free", which its $map turns into
     * "Free plan". The cache cap of 150 bytes fits one 100-byte test image but not two.
     */
    private val config = """{"templates":[{"id":"streak-widget","defaults":{"name":"friend","plan":"free"},
      "sizes":{"small":{"type":"Column","style":{"padding":4},"children":[
        {"type":"Text","text":{"${'$'}bind":"name"},"style":{"color":{"${'$'}token":"colors.ink"},"fontSize":14}},
        {"type":"Row","children":[{"type":"Image","source":"logo"},{"type":"Spacer","size":4},
          {"type":"SegmentedBar","visibleCount":{"${'$'}bind":"days"},"style":{"width":40,"height":8},
           "segments":[{"color":"#FF0000","label":"M"},{"color":"#00AA00","label":"T"}]}]},
        {"type":"Box","children":[{"type":"Text","text":{"${'$'}map":{"path":"plan","cases":{"pro":"Pro plan"},"default":"Free plan"}}}]}]}}},
      {"id":"other","sizes":{"medium":{"type":"Text","text":{"${'$'}bind":"title"},"tap":{"deepLink":"altevik://streak"}}}}],
      "theme":{"colors":{"ink":"#112233"}},"placeholders":{"mascot":"logo"},"cache":{"maxSizeBytes":150}}"""

    @Before
    fun configure() {
        // Runs before each test, so every test sees this config, and a config error fails the test
        // here.
        assertNull(settle { module.configure(toMap(JSONObject(config)), it) }.error)
    }

    @Test
    fun updateRendersTheTemplateIntoAllItsWidgetsOrJustTheOneNamed() {
        val first = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        val second = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        // A new widget already shows the template defaults. Only the two Text nodes give
        // TextViews, so the list has two entries.
        assertEquals(listOf("friend", "Free plan"), textsOf(first))

        // With no target, the update reaches every widget of the template. Plan "pro" hits the
        // $map case and becomes "Pro plan".
        settle { module.update("streak-widget", toMap(JSONObject("""{"name":"Ana","days":1,"plan":"pro"}""")), null, it) }
        assertEquals(listOf("Ana", "Pro plan"), textsOf(first))
        assertEquals(listOf("Ana", "Pro plan"), textsOf(second))
        val name = findTexts(widgets.getViewFor(first)).first()
        // The name text takes colors.ink from the theme, #112233 with full alpha added.
        assertEquals(0xFF112233.toInt(), name.currentTextColor)

        // Targeting by widgetId changes only that widget, and its data is replaced, not merged:
        // without plan, the map falls back to "Free plan".
        settle { module.update("streak-widget", toMap(JSONObject("""{"name":"Bo"}""")), JavaOnlyMap.of("widgetId", second), it) }
        assertEquals(listOf("Ana", "Pro plan"), textsOf(first))
        assertEquals(listOf("Bo", "Free plan"), textsOf(second))
    }

    @Test
    fun prefetchCachesRemoteAssetsWithinTheSizeCapAndSendsNoToken() {
        val headers = mutableListOf<String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            headers.add(exchange.requestHeaders.getFirst("Authorization"))
            // Every image is 100 bytes, so two would need 200 bytes against the 150-byte cap.
            val body = ByteArray(100) { 7 }
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, body.size.toLong())
            // "/cut" drops the connection halfway through the image.
            exchange.responseBody.use { it.write(body, 0, if (exchange.requestURI.path == "/cut") 50 else 100) }
        }
        server.start()
        try {
            settle { module.setAuthToken("secret", it) }
            val base = "http://127.0.0.1:${server.address.port}"
            val assets = JavaOnlyArray.of(
                JavaOnlyMap.of("key", "logo", "url", "$base/logo"),
                JavaOnlyMap.of("key", "badge", "url", "$base/badge.webp"),
            )
            // Prefetch resolves without error even though only one of the two assets fits.
            assertNull(settle { module.prefetchRemoteAssets(assets, it) }.error)
            val cached = File(app.filesDir, "bradanex-widgets/assets").listFiles()!!
            assertEquals(1, cached.size)
            assertEquals(100L, cached[0].length())
            // Two requests arrived, and neither carried an Authorization header, although a token
            // had been set.
            assertEquals(listOf(null, null), headers)
            // The cached file's base name serves as the key, so the truncated download aims at the
            // asset already on disk.
            val cut = JavaOnlyArray.of(JavaOnlyMap.of("key", cached[0].nameWithoutExtension, "url", "$base/cut"))
            assertNull(settle { module.prefetchRemoteAssets(cut, it) }.error)
            // The half-sent body leaves the cached 100-byte file in place.
            assertEquals(listOf(100L), File(app.filesDir, "bradanex-widgets/assets").listFiles()!!.map { it.length() })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun reloadAllRedrawsEveryWidgetFromTheCurrentConfig() {
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        // Configuring again with a new default does not, by itself, redraw widgets already placed.
        settle { module.configure(toMap(JSONObject(config.replace("\"friend\"", "\"pal\""))), it) }
        assertEquals("friend", textsOf(id).first())
        assertNull(settle { module.reloadAll(it) }.error)
        assertEquals("pal", textsOf(id).first())
    }

    @Test
    fun clearDropsTheDataOfOneTemplateOrOfAllWidgets() {
        val streakId = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        val otherId = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        settle { module.update("streak-widget", toMap(JSONObject("""{"name":"Ana"}""")), null, it) }
        // Targeted by widgetId, this widget now renders the other template while the first stays
        // on streak-widget.
        settle { module.update("other", toMap(JSONObject("""{"title":"Hi"}""")), JavaOnlyMap.of("widgetId", otherId), it) }

        settle { module.clear("streak-widget", it) }
        // Clearing one template returns its widgets to their defaults and leaves the other
        // template's data alone.
        assertEquals("friend", textsOf(streakId).first())
        assertEquals(listOf("Hi"), textsOf(otherId))

        settle { module.clear(null, it) }
        // Clearing everything leaves the title binding empty, yet both widgets stay registered as
        // active.
        assertEquals(listOf(""), textsOf(otherId))
        assertEquals(setOf(streakId, otherId), activeIds())
    }

    @Test
    fun updateAfterClearShowsTheTextAgain() {
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        settle { module.update("other", toMap(JSONObject("""{"title":"Hi"}""")), JavaOnlyMap.of("widgetId", id), it) }
        settle { module.clear(null, it) }
        settle { module.update("other", toMap(JSONObject("""{"title":"Back again"}""")), JavaOnlyMap.of("widgetId", id), it) }
        val text = findTexts(widgets.getViewFor(id)).single()
        assertEquals("Back again", text.text.toString())
        // After clear emptied it, the text must be both filled and visible again.
        assertEquals(View.VISIBLE, text.visibility)
    }

    @Test
    fun tappingATextOpensItsDeepLink() {
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        settle { module.update("other", toMap(JSONObject("""{"title":"Hi"}""")), JavaOnlyMap.of("widgetId", id), it) }
        findTexts(widgets.getViewFor(id)).single().performClick()
        // The tap action on the other template's Text starts an activity whose data is the
        // configured deep link.
        assertEquals("altevik://streak", shadowOf(app).nextStartedActivity?.dataString)
    }

    @Test
    fun setAuthTokenSavesAndNullClears() {
        val prefs = app.getSharedPreferences("bradanex_widgets_auth", Context.MODE_PRIVATE)
        settle { module.setAuthToken("secret", it) }
        // The token lives under the key token in the bradanex_widgets_auth preferences, and null
        // removes it.
        assertEquals("secret", prefs.getString("token", null))
        settle { module.setAuthToken(null, it) }
        assertNull(prefs.getString("token", null))
    }

    @Test
    fun installedWidgetsListOnlyThoseBoundToATemplate() {
        widgets.addInstalledProvidersForProfile(null, AppWidgetProviderInfo().apply { provider = streak })
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        // This id is bound to the provider but was never rendered or given state, and both lists
        // leave it out.
        widgets.bindAppWidgetId(id + 1, streak)
        val installed = settle { module.getInstalledWidgets(it) }.value as ReadableNativeArray
        // Bridge maps hold numbers as doubles, so the widget id is compared as a Double.
        assertEquals(listOf(mapOf("templateId" to "streak-widget", "widgetId" to id.toDouble())),
            installed.toArrayList().map { (it as JavaOnlyMap).toHashMap() })
        assertEquals(setOf(id), activeIds())
    }

    @Test
    fun pinningFindsTheProviderOfATemplateAndRejectsAnUnknownOne() {
        widgets.addInstalledProvidersForProfile(null, AppWidgetProviderInfo().apply { provider = streak })
        widgets.setRequestPinAppWidgetSupported(false)
        assertEquals(false, settle { module.canPinWidget(it) }.value)
        // With pinning unsupported, both calls resolve false rather than rejecting.
        assertEquals(false, settle { module.requestPinWidget("streak-widget", it) }.value)

        widgets.setRequestPinAppWidgetSupported(true)
        assertEquals(true, settle { module.canPinWidget(it) }.value)
        assertEquals(true, settle { module.requestPinWidget("streak-widget", it) }.value)
        val unknown = settle { module.requestPinWidget("nope", it) }
        // An unknown template rejects with this code even when pinning is supported.
        assertEquals("BRADANEX_PIN_WIDGET_FAILED", unknown.error!!["code"])
    }

    @Test
    fun providerBroadcastsAddAndRemoveWidgetState() {
        val id = widgets.createWidget(StreakWidgetProvider::class.java, R.layout.bradanex_atom_frame)
        // Wiping the state store first makes the next assertion depend on the update broadcast
        // alone.
        app.getSharedPreferences("bradanex_widgets_state", Context.MODE_PRIVATE).edit().clear().commit()
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(streak)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Broadcasts are delivered on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(id), activeIds())
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(streak)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptySet<Int>(), activeIds())
    }

    private fun activeIds(): Set<Int> =
        (settle { module.getActiveWidgetIds(it) }.value as ReadableNativeArray).toArrayList()
            .map { (it as Number).toInt() }.toSet()

    private fun textsOf(widgetId: Int): List<String> = findTexts(widgets.getViewFor(widgetId)).map { it.text.toString() }

    /**
     * Collects TextViews depth-first in child order, which is the order the assertions list texts
     * in.
     */
    private fun findTexts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { findTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Numbers go in as doubles, and booleans and other scalars as their string form; for example,
     * true becomes "true".
     */
    private fun toMap(json: JSONObject): JavaOnlyMap = JavaOnlyMap().also { map ->
        json.keys().forEach { key ->
            when (val v = json.get(key)) {
                is JSONObject -> map.putMap(key, toMap(v))
                is JSONArray -> map.putArray(key, toArray(v))
                is Number -> map.putDouble(key, v.toDouble())
                else -> map.putString(key, v.toString())
            }
        }
    }

    private fun toArray(json: JSONArray): JavaOnlyArray = JavaOnlyArray().also { array ->
        for (i in 0 until json.length()) {
            when (val v = json.get(i)) {
                is JSONObject -> array.pushMap(toMap(v))
                is JSONArray -> array.pushArray(toArray(v))
                is Number -> array.pushDouble(v.toDouble())
                else -> array.pushString(v.toString())
            }
        }
    }
}
