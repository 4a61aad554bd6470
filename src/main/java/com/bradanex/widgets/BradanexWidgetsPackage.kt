/*
 * Registers a single native module, a BradanexWidgetsModule built on the given context, with React
 * Native, and adds no view managers, so the package brings no native UI components.
 */
package com.bradanex.widgets

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Hands [BradanexWidgetsModule] to React Native. */
class BradanexWidgetsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(BradanexWidgetsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
