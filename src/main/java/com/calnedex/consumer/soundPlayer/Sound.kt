/*
 * Reads a sound's name from its bridge map under the "name" key.
 */
package com.calnedex.consumer.soundPlayer

import com.facebook.react.bridge.ReadableMap

data class Sound(
  val name: String
)

fun from(map: ReadableMap): Sound = Sound(map.getString("name"))
