// Stand-in for React Native's bridge map (its native bridge can't load on this JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean getBoolean(String name);

  String getString(String name);

  /** Plain Java copy, nested maps and arrays included. */
  HashMap<String, Object> toHashMap();
}
