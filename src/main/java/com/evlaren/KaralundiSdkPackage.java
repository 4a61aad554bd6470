/*
 * Gives React Native one native module, a KaralundiSdkModule built on the application context it
 * passes in. It adds no view managers, so JavaScript reaches this code only through that module's
 * methods.
 */
package com.evlaren;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Hands {@link KaralundiSdkModule} to React Native; the module's constructor is package-private. */
public class KaralundiSdkPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new KaralundiSdkModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
