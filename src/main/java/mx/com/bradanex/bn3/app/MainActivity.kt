package mx.com.bradanex.bn3.app

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory

/**
 * Hosts the React Native root component "altevik" and installs the screens library's fragment
 * factory before the base onCreate runs. It builds a delegate whose Fabric setting comes from the
 * default new-architecture entry point.
 */
class MainActivity : ReactActivity() {
    override fun getMainComponentName(): String = "altevik"
    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment factory must be set before fragments are restored in super.onCreate
        supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
        super.onCreate(savedInstanceState)
    }
    /**
     * The delegate takes its name from getMainComponentName, so the activity and the delegate load
     * the same registered component.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(
            this,
            mainComponentName,
            DefaultNewArchitectureEntryPoint.fabricEnabled
        )
}
