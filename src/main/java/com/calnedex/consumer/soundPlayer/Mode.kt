/*
 * Turns a mode string into a Mode; "audio" and "video" both become Call, and any unrecognized
 * string becomes Media.
 */
package com.calnedex.consumer.soundPlayer

enum class Mode {
  Media,
  Ring,
  Call,
  Notification
}

fun from(mode: String): Mode {
  return when (mode) {
    "ring" -> Mode.Ring
    "audio", "video" -> Mode.Call
    "notification" -> Mode.Notification
    else -> Mode.Media
  }
}
