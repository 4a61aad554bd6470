/*
 * Robolectric stand-in for React Native's JNI-backed bridge collections, which need native
 * libraries that cannot load on a JVM. Values are kept in plain Java collections, so what a
 * module resolves can be read back. Registered in src/test/resources/robolectric.properties.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {
  final JavaOnlyMap values = new JavaOnlyMap();

  @Implementation
  protected HashMap<String, Object> toHashMap() {
    return values.toHashMap();
  }
}
