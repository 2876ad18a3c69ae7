// Stand-in for React Native's bridge array (its native bridge can't load on this JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  /** Plain Java copy, nested maps included. */
  ArrayList<Object> toArrayList();
}
