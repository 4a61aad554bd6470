/*
 * Robolectric stand-in for React Native's JNI-backed bridge collections, which need native
 * libraries that cannot load on a JVM. Values are kept in plain Java collections, so what a
 * module resolves can be read back. Registered in src/test/resources/robolectric.properties.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
  @Implementation
  protected void putBoolean(String key, boolean value) { values.putBoolean(key, value); }

  @Implementation
  protected void putDouble(String key, double value) { values.putDouble(key, value); }

  @Implementation
  protected void putInt(String key, int value) { values.putInt(key, value); }

  @Implementation
  protected void putNull(String key) { values.putNull(key); }

  @Implementation
  protected void putString(String key, String value) { values.putString(key, value); }
}
