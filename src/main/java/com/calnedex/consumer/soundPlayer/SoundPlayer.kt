/*
 * Plays one raw resource at a time through a single MediaPlayer, remembering which resource id it
 * holds. play either keeps the current sound or replaces the player, then resolves or rejects the
 * optional promise. stop releases everything, and setMode changes the audio routing of a player
 * that already exists. Building a player follows a fixed order: attributes and session first, then
 * the data source, then a synchronous prepare.
 */
package com.calnedex.consumer.soundPlayer

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build

import com.facebook.react.bridge.Promise

import java.io.IOException

class SoundPlayer {

  private var mediaPlayer: MediaPlayer? = null
  /**
   * Set only once a player has been created, and cleared together with mediaPlayer, so both are
   * null or both are set.
   */
  private var resourceId: Int? = null

  private fun isPlaying() = mediaPlayer != null && mediaPlayer!!.isPlaying

  fun play(context: Context, resourceId: Int, options: Options, promise: Promise? = null) {
    // Asking again for the sound that is already playing only resolves; for example, two play(R)
    // calls in a row keep the first playback running.
    if (isPlaying() && this.resourceId != null && resourceId == this.resourceId) {
      promise?.resolve(null)
      return
    }

    // A different sound, or the same one after it finished, gets a new player; a finished one is
    // released first.
    if (isPlaying()) {
      stop()
    } else {
      mediaPlayer?.release()
    }

    // On any failure the promise rejects and both fields are cleared, so the next play starts
    // fresh; any earlier player was already stopped or released above.
    try {
      mediaPlayer = createMediaPlayer(context, resourceId, options)
      this.resourceId = resourceId
      mediaPlayer!!.start()
      promise?.resolve(null)
    } catch (ex: Exception) {
      promise?.reject(ex)
      mediaPlayer = null
      this.resourceId = null
    }
  }

  /**
   * Safe to call with no player held: it still resolves the promise.
   */
  fun stop(promise: Promise? = null) {
    if (mediaPlayer != null) {
      mediaPlayer!!.stop()
      mediaPlayer!!.release()
      mediaPlayer = null
      resourceId = null
    }

    promise?.resolve(null)
  }

  fun setMode(context: Context, mode: Mode, promise: Promise?) {
    if (mediaPlayer != null) {
      // The player is already prepared, so isIdle is false and no new session id is assigned.
      setMediaAttributes(context, mediaPlayer!!, mode, isIdle = false)
    }

    promise?.resolve(null)
  }

  @Throws(IOException::class)
  private fun createMediaPlayer(context: Context, resourceId: Int, options: Options): MediaPlayer {
    val afd = context.resources.openRawResourceFd(resourceId) ?: throw RuntimeException("Resource not found")

    val mediaPlayer = MediaPlayer()
    // Attributes and the session id must be set while the player is still idle, before
    // setDataSource and prepare.
    setMediaAttributes(context, mediaPlayer, options.mode)
    mediaPlayer.isLooping = options.loop
    mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
    // The descriptor is closed once setDataSource has taken it; prepare then blocks until the
    // player is ready to start.
    afd.close()
    mediaPlayer.prepare()

    return mediaPlayer
  }

  private fun getStreamType(mode: Mode): Int {
    return when (mode) {
      Mode.Ring -> AudioManager.STREAM_RING
      Mode.Call -> AudioManager.STREAM_VOICE_CALL
      Mode.Notification -> AudioManager.STREAM_NOTIFICATION
      else -> AudioManager.STREAM_MUSIC
    }
  }

  private fun setMediaAttributes(context: Context, mediaPlayer: MediaPlayer, mode: Mode, isIdle: Boolean = true) {
    val streamType = getStreamType(mode)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val audioAttributes = createAudioAttributes(streamType)
      mediaPlayer.setAudioAttributes(audioAttributes)

      // Only an idle player takes a new session id; a prepared or playing one throws.
      if (isIdle) {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mediaPlayer.setAudioSessionId(am.generateAudioSessionId())
      }
    } else {
      mediaPlayer.setAudioStreamType(streamType)
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private fun createAudioAttributes(streamType: Int): AudioAttributes {
    // Only the ring stream gets the ringtone usage; every other stream, music included, is tagged
    // as voice communication.
    val usage = if (streamType == AudioManager.STREAM_RING) {
      AudioAttributes.USAGE_NOTIFICATION_RINGTONE
    } else {
      AudioAttributes.USAGE_VOICE_COMMUNICATION
    }

    return AudioAttributes
      .Builder()
      .setUsage(usage)
      .setLegacyStreamType(streamType)
      .build()
  }
}
