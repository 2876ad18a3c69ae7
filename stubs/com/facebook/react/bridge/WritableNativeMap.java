// Stand-in for React Native's native map: a plain Java map instead of the native bridge's.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> values = new HashMap<>();

  @Override public boolean hasKey(String name) { return values.containsKey(name); }
  /**
   * A missing key ends in a NullPointerException here, not React Native's NoSuchKeyException.
   */
  @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
  /**
   * A missing key gives null here, whereas React Native's map throws NoSuchKeyException.
   */
  @Override public String getString(String name) { return (String) values.get(name); }
  @Override public void putString(String key, String value) { values.put(key, value); }
  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
  // The bridge carries every number as a double.
  @Override public void putInt(String key, int value) { values.put(key, (double) value); }
  @Override public void putDouble(String key, double value) { values.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> copy = new HashMap<>();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      copy.put(entry.getKey(), toPlain(entry.getValue()));
    }
    return copy;
  }

  static Object toPlain(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}
