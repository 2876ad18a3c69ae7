/*
 * Builds playback Options from an optional bridge map, keeping each default unless its key is
 * present; the mode string goes through the string-to-Mode conversion.
 */
package com.calnedex.consumer.soundPlayer

import com.facebook.react.bridge.ReadableMap

data class Options(
  val mode: Mode = Mode.Media,
  val loop: Boolean = false
)

// A missing map or missing keys fall back to the defaults.
fun from(map: ReadableMap?): Options {
  return Options(
    mode = optMode(map, "mode", Mode.Media),
    loop = optBoolean(map, "loop", false)
  )
}

/**
 * Checks hasKey before calling the typed getter, so an absent key never reaches getBoolean or
 * getString.
 */
private fun <T> opt(map: ReadableMap?, key: String, defaultValue: T, f: (ReadableMap, String) -> T): T {
  return if (map != null && map.hasKey(key)) f(map, key) else defaultValue
}

private fun optBoolean(map: ReadableMap?, key: String, defaultValue: Boolean) =
  opt(map, key, defaultValue) { m, k -> m.getBoolean(k) }

private fun optMode(map: ReadableMap?, key: String, defaultValue: Mode) =
  opt(map, key, defaultValue) { m, k -> from(m.getString(k)) }
