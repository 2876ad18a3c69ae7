// Stand-in for React Native's Arguments: builds the plain-Java bridge maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {
  public static WritableMap createMap() { return new WritableNativeMap(); }

  public static WritableArray createArray() { return new WritableNativeArray(); }

  /** Strings, numbers (as doubles), booleans and nested bundles; other values are left out. */
  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof String) map.putString(key, (String) value);
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else if (value instanceof Bundle) map.putMap(key, fromBundle((Bundle) value));
    }
    return map;
  }
}
