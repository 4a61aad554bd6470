/*
 * Robolectric smoke test that builds MainActivity from the package's launcher intent and checks
 * that it reaches the resumed state with a ReactRootView as its content. It also checks the
 * react-native-screens fragment factory, the main component name and the order of the last three
 * React packages.
 */
package mx.com.bradanex.bn3.app

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.bradanex.widgets.BradanexWidgetsPackage
import com.evlaren.KaralundiSdkPackage
import com.facebook.react.ReactRootView
import com.facebook.react.shell.MainReactPackage
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensMainActivityOnReactNativesRootViewWithBothModules() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The !! fails the test at once if the manifest gives the package no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start, post-create, resume and visible in turn, so RESUMED is the
        // state expected next.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ReactRootView)
        assertTrue(activity.supportFragmentManager.fragmentFactory is RNScreensFragmentFactory)
        assertEquals("altevik", activity.reactActivityDelegate.mainComponentName)
        // React Native puts its core package first; the host's packages follow in order.
        assertEquals(listOf(MainReactPackage::class, BradanexWidgetsPackage::class, KaralundiSdkPackage::class),
            app.reactNativeHost.reactInstanceManager.packages.map { it::class }.takeLast(3))
    }
}
