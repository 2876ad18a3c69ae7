// Stand-in for React Native's bridge array (its native bridge can't load on this JVM).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushMap(ReadableMap map);
}
