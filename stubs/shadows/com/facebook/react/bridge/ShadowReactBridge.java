/*
 * Robolectric stand-in for React Native's JNI-backed bridge collections, which need native
 * libraries that cannot load on a JVM. Values are kept in plain Java collections, so what a
 * module resolves can be read back. Registered in src/test/resources/robolectric.properties.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Loads no native library. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {
  @Implementation
  protected static void staticInit() {
  }
}
