/*
 * Keeps one SoundPlayer per tag in a process-wide map; getOrCreate adds one lazily, and a removed
 * tag gets a fresh player next time.
 */
package com.calnedex.consumer.soundPlayer

object SoundPlayersManager {
  private val soundPlayers = mutableMapOf<String, SoundPlayer>()

  fun get(tag: String) = soundPlayers[tag]

  fun getOrCreate(tag: String): SoundPlayer {
    var soundPlayer = soundPlayers[tag]
    if (soundPlayer == null) {
      soundPlayer = SoundPlayer()
      soundPlayers[tag] = soundPlayer
    }
    return soundPlayer
  }

  fun remove(tag: String) = soundPlayers.remove(tag)
}
