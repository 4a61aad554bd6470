package mx.com.bradanex.bn3.app

import android.os.Bundle
import com.facebook.react.ReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BridgeReactContext
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationHandsBothModulesToReactNative() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val context = BridgeReactContext(app)
        val getPackages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val packages = getPackages.invoke(app.reactNativeHost) as List<ReactPackage>
        assertTrue(packages.first() is MainReactPackage)
        val names = packages.drop(1).flatMap { it.createNativeModules(context) }.map { it.name }
        assertTrue(names.toString(), names.containsAll(listOf("BradanexWidgets", "KaralundiSdk")))
    }

    @Test
    fun mainActivityNamesAltevikAndSetsTheScreensFragmentFactory() {
        val activity = MainActivity()
        assertEquals("altevik", activity.reactActivityDelegate.mainComponentName)
        // The start stops in the base onCreate: AppCompat's own resources, the JS bundle and Hermes
        // are not part of this repository.
        val onCreate = MainActivity::class.java.getDeclaredMethod("onCreate", Bundle::class.java)
        runCatching { onCreate.invoke(activity, null) }
        assertTrue(activity.supportFragmentManager.fragmentFactory is RNScreensFragmentFactory)
    }
}
