/*
 * Plays the incoming-call ringtone in ring mode and stops it, using one sound player kept under a
 * fixed key.
 */
package com.calnedex.consumer

import android.content.Context

import com.calnedex.akuhn.consumer.R
import com.calnedex.consumer.soundPlayer.Mode
import com.calnedex.consumer.soundPlayer.Options
import com.calnedex.consumer.soundPlayer.SoundPlayersManager
import com.calnedex.incomingcallhandler.RingingHelper

class IncomingRingingPlayer: RingingHelper() {
  private val tag = "IncomingRingingPlayer"

  override fun ring(context: Context) =
    SoundPlayersManager
      .getOrCreate(tag)
      .play(context, R.raw.incoming_ringtone, Options(Mode.Ring, true))

  /**
   * get does not create a player, so stop before any ring does nothing.
   */
  override fun stop() {
    SoundPlayersManager
      .get(tag)
      ?.stop()
  }
}
