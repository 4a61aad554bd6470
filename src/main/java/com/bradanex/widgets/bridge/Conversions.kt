/*
 * Converts React Native bridge values into org.json trees by walking each key or index,
 * dispatching on its ReadableType, and recursing into nested maps and arrays through the two
 * functions calling each other.
 */
package com.bradanex.widgets.bridge

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import org.json.JSONArray
import org.json.JSONObject

/**
 * `ReadableMap` / `ReadableArray` → `org.json` converters. Nested maps and
 * arrays are converted recursively; numbers always become doubles.
 */

internal fun ReadableMap.toJSONObject(): JSONObject {
    val result = JSONObject()
    // Walks keys with the bridge's own iterator; an empty map yields an empty JSONObject.
    val iter = this.keySetIterator()
    while (iter.hasNextKey()) {
        val key = iter.nextKey()
        when (this.getType(key)) {
            ReadableType.Null -> result.put(key, JSONObject.NULL)
            ReadableType.Boolean -> result.put(key, this.getBoolean(key))
            ReadableType.Number -> result.put(key, this.getDouble(key))
            ReadableType.String -> result.put(key, this.getString(key))
            // requireNotNull throws IllegalArgumentException if the bridge reports a Map type but
            // returns no map.
            ReadableType.Map -> result.put(key, requireNotNull(this.getMap(key)).toJSONObject())
            ReadableType.Array -> result.put(key, requireNotNull(this.getArray(key)).toJSONArray())
        }
    }
    return result
}

internal fun ReadableArray.toJSONArray(): JSONArray {
    val result = JSONArray()
    // Indexes run 0 until size, so an empty array produces an empty JSONArray.
    for (i in 0 until this.size()) {
        when (this.getType(i)) {
            // JSONObject.NULL fills the slot so later elements keep the same indices as the source
            // array.
            ReadableType.Null -> result.put(JSONObject.NULL)
            ReadableType.Boolean -> result.put(this.getBoolean(i))
            ReadableType.Number -> result.put(this.getDouble(i))
            ReadableType.String -> result.put(this.getString(i))
            ReadableType.Map -> result.put(requireNotNull(this.getMap(i)).toJSONObject())
            ReadableType.Array -> result.put(requireNotNull(this.getArray(i)).toJSONArray())
        }
    }
    return result
}
