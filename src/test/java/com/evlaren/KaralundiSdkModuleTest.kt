/*
 * Exercises the face-scan module against a local FaceTecServer, with a Robolectric activity
 * attached as host. session() plays the SDK's part. It feeds the processor that the module
 * launched a made-up face result and, optionally, an ID result. It then fires the activity result
 * that settles the promise. Each test checks success, the stored audit image and reply, or the
 * rejection message that comes through from the server or from input checks.
 */
package com.evlaren

import android.app.Activity
import com.evlaren.facetec.processors.Config
import com.evlaren.facetec.processors.NetworkingHelpers
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableNativeMap
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanProcessor
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import facetecserver.FaceTecServer
import mx.com.bradanex.bn3.app.Settled
import mx.com.bradanex.bn3.app.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KaralundiSdkModuleTest {
    /**
     * A fresh server comes with each test instance and is stopped after each test.
     */
    private val server = FaceTecServer(0)
    private val reactContext = BridgeReactContext(RuntimeEnvironment.getApplication())
    private val module = KaralundiSdkModule(reactContext)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val faceA = scan("face-a")

    @Before
    fun attachActivity() {
        // Resuming the host with the activity gives the module a current activity to launch
        // sessions from.
        reactContext.onHostResume(activity)
    }

    @After
    fun stopServer() = server.stop()

    private fun scan(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private fun initialize(environment: String) =
        settle { module.initialize(JavaOnlyMap.of("baseUrl", server.baseUrl(), "keyId", "device", "environment", environment), it) }

    /** The SDK's side of a scan: counts down once the processor cancels or proceeds. */
    private class Reply : FaceTecFaceScanResultCallback, FaceTecIDScanResultCallback {
        private val done = CountDownLatch(1)
        /**
         * Both cancel and proceed count down, so await shows only that the processor answered, not
         * which way.
         */
        override fun cancel() = done.countDown()
        override fun uploadProgress(uploadedPercent: Float) {}
        /**
         * Returning true makes the processor record success whenever the server processed the
         * scan.
         */
        override fun proceedToNextStep(scanResultBlob: String): Boolean { done.countDown(); return true }
        fun await() = assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 10 ms and gives up silently after 10 seconds, so callers must assert what
        // they need afterwards.
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /** Runs a session as the SDK would: the launched processor gets the scans, then the activity result settles the promise. */
    private fun session(faceScan: String, idScan: String? = null, start: (Promise) -> Unit): Settled {
        initialize("development")
        return settle { promise ->
            module.latestProcessor = null
            start(promise)
            waitUntil { module.latestProcessor != null }
            val processor = module.latestProcessor!!
            // Confirms the call started the session activity for a result.
            assertEquals(FaceTecSessionActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
            val face = Reply()
            (processor as FaceTecFaceScanProcessor).processSessionWhileFaceTecSDKWaits(
                FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "s1", faceScan, arrayOf("audit"), arrayOf("low\n")), face)
            face.await()
            if (idScan != null) {
                val id = Reply()
                (processor as FaceTecIDScanProcessor).processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult(idScan, arrayOf("front"), "s1"), id)
                id.await()
            }
            // The processor stores its outcome after the callback returns, as its call ends.
            waitUntil { NetworkingHelpers.getApiClient().dispatcher.runningCallsCount() == 0 }
            // Delivering the result for the session's request code is what lets the module settle
            // the promise.
            reactContext.onActivityResult(activity, FaceTecSessionActivity.REQUEST_CODE, Activity.RESULT_OK, null)
        }
    }

    private fun Settled.field(key: String) = (value as ReadableNativeMap).toHashMap()[key]

    @Test
    fun initializeNeverPassesTheLicenceCheckAndRejectsABadEnvironmentOrNoActivity() {
        // Both environments fail the licence step, with different messages, and a wrongly cased
        // name is rejected as invalid.
        assertEquals("Error al inicializar", initialize("development").error!!["message"])
        assertEquals("Failed to obtain licenseText", initialize("production").error!!["message"])
        assertEquals("Invalid environment", initialize("Production").error!!["message"])
        val detached = KaralundiSdkModule(BridgeReactContext(RuntimeEnvironment.getApplication()))
        // A module whose context has no current activity rejects initialize.
        assertNotNull(settle { detached.initialize(JavaOnlyMap.of("environment", "development"), it) }.error)
    }

    @Test
    fun livenessResolvesAValidScanAndRejectsWithTheServersErrorMessage() {
        val live = session(faceA) { module.liveness(it) }
        assertEquals(true, live.field("success"))
        // auditTrailImage is the first element of the audit array passed in the made-up result.
        assertEquals("audit", live.field("auditTrailImage"))
        // For a scan that is not valid base64, the server's message becomes the rejection.
        assertEquals("faceScan is not a valid scan", session("not base64!") { module.liveness(it) }.error!!["message"])
    }

    @Test
    fun aSessionTokenRequestThatGetsNoTokenRejectsTheCall() {
        // Under this path the session token request gets no token, so liveness rejects before any
        // session starts.
        Config.baseUrl = server.baseUrl() + "/nowhere"
        assertEquals("error al obtener session token", settle { module.liveness(it) }.error!!["message"])
        // Points at a server that has already been stopped, so the token request fails at the
        // connection instead.
        Config.baseUrl = FaceTecServer(0).let { gone -> gone.baseUrl().also { gone.stop() } }
        assertEquals("error al obtener session token", settle { module.liveness(it) }.error!!["message"])
    }

    @Test
    fun enrollmentReplacesAnEnrollmentOnlyWhenAskedToDeleteIt() {
        val ana = JavaOnlyMap.of("externalDatabaseRefID", "ana")
        assertEquals(true, session(faceA) { module.enrollment(ana, it) }.field("success"))
        // A second face for the same id does not replace the enrollment: the call resolves with
        // success false.
        assertEquals(false, session(scan("face-b")) { module.enrollment(ana, it) }.field("success"))
        val replace = JavaOnlyMap.of("externalDatabaseRefID", "ana", "deleteEnrollment", true)
        assertEquals(true, session(scan("face-b")) { module.enrollment(replace, it) }.field("success"))
        // An empty id rejects before any session is launched.
        assertEquals("Identificador de usuario vacio",
            settle { module.enrollment(JavaOnlyMap.of("externalDatabaseRefID", ""), it) }.error!!["message"])
    }

    @Test
    fun authenticateMatchesOnlyTheEnrolledUser() {
        session(faceA) { module.enrollment(JavaOnlyMap.of("externalDatabaseRefID", "ana"), it) }
        assertEquals(true, session(faceA) { module.authenticate(JavaOnlyMap.of("externalDatabaseRefID", "ana"), it) }.field("success"))
        assertEquals("The face scan does not match the enrollment",
            session(scan("face-b")) { module.authenticate(JavaOnlyMap.of("externalDatabaseRefID", "ana"), it) }.error!!["message"])
        assertEquals("No enrollment for this externalDatabaseRefID",
            session(faceA) { module.authenticate(JavaOnlyMap.of("externalDatabaseRefID", "bo"), it) }.error!!["message"])
        assertEquals("Identificador de usuario vacio",
            settle { module.authenticate(JavaOnlyMap.of("externalDatabaseRefID", ""), it) }.error!!["message"])
    }

    @Test
    fun photoIDMatchSucceedsOnlyWhenTheIDScanMatches() {
        val matched = session(faceA, scan("id-card")) { module.photoIDMatch(JavaOnlyMap.of("externalDatabaseRefID", "ana"), it) }
        assertEquals(true, matched.field("success"))
        // response holds the ID match reply, since each phase overwrites it.
        assertTrue(matched.field("response").toString().contains("idscan:"))
        val faceOnly = session(faceA) { module.photoIDMatch(JavaOnlyMap.of("externalDatabaseRefID", "ines-10"), it) }
        // Without an ID scan only enrollment runs, and enrollment never sets success.
        assertEquals(false, faceOnly.field("success"))
    }
}
