/*
 * Exposes play, stop and setMode to JavaScript, each keyed by a caller-chosen tag. play gets or
 * creates that tag's player, resolves the sound name to a raw resource, and hands over the parsed
 * options. stop releases the tag's player and forgets it, so a later play builds a new one.
 */
package com.calnedex.consumer.soundPlayer

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class SoundPlayerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "SoundPlayerModule"

  @ReactMethod
  fun play(tag: String, soundMap: ReadableMap, optionsMap: ReadableMap?, promise: Promise) {
    val sound = from(soundMap)
    val options = from(optionsMap)

    val soundPlayer = SoundPlayersManager.getOrCreate(tag)
    // getIdentifier returns 0 for an unknown name; opening resource 0 then throws inside play,
    // which rejects the promise.
    val resourceId = reactApplicationContext.resources
      .getIdentifier(sound.name, "raw", reactApplicationContext.packageName)
    soundPlayer.play(reactApplicationContext, resourceId, options, promise)
  }

  @ReactMethod
  fun stop(tag: String, promise: Promise) {
    val soundPlayer = SoundPlayersManager.get(tag)
    // Resolves even when the tag has no player, then drops the tag from the registry.
    soundPlayer?.stop(promise) ?: promise.resolve(null)
    SoundPlayersManager.remove(tag)
  }

  @ReactMethod
  fun setMode(tag: String, mode: String, promise: Promise) {
    // Mode changes apply only to a tag that already has a player; without one it just resolves.
    val soundPlayer = SoundPlayersManager.get(tag)
    soundPlayer?.setMode(reactApplicationContext, from(mode), promise) ?: promise.resolve(null)
  }
}
