/*
 * Robolectric stand-in for React Native's JNI-backed bridge collections, which need native
 * libraries that cannot load on a JVM. Values are kept in plain Java collections, so what a
 * module resolves can be read back. Registered in src/test/resources/robolectric.properties.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
  @Implementation
  protected void pushInt(int value) { values.pushInt(value); }

  @Implementation
  protected void pushString(String value) { values.pushString(value); }

  /** Keeps the pushed map as the plain map its shadow holds. */
  @Implementation
  protected void pushMap(ReadableMap map) {
    values.pushMap(map instanceof WritableNativeMap ? ((ShadowReadableNativeMap) Shadow.extract(map)).values : map);
  }
}
