// Stand-in for React Native's native array: a plain Java list instead of the native bridge's.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  @Override public int size() { return values.size(); }
  @Override public void pushMap(ReadableMap map) { values.add(map); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> copy = new ArrayList<>();
    for (Object value : values) copy.add(WritableNativeMap.toPlain(value));
    return copy;
  }
}
