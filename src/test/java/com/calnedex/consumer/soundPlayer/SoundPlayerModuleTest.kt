/*
 * Defines RecordingPromise, a Promise that keeps its last resolution or rejection. It tests
 * SoundPlayerModule through the player that SoundPlayersManager stores under the key "t", which
 * clean removes after each test. The tests cover starting, replaying, switching mode and stopping
 * a sound, replaying after a sound has finished, an unknown sound name, and parsing options into a
 * Mode and a loop flag.
 */
package com.calnedex.consumer.soundPlayer

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration

class RecordingPromise : Promise {
  /**
   * Starts as "unsettled", so a null resolution can be told apart from no call at all; tests
   * expect null for success.
   */
  var settled: Any? = "unsettled"
  override fun resolve(value: Any?) { settled = value }
  override fun reject(throwable: Throwable) { settled = throwable }
}

@RunWith(RobolectricTestRunner::class)
class SoundPlayerModuleTest {
  private val module = SoundPlayerModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

  /**
   * Booleans go in as booleans and every other value as a string.
   */
  private fun map(vararg entries: Pair<String, Any>) = WritableNativeMap().apply {
    entries.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, v as String) }
  }

  /**
   * By default the options ask for ring mode with looping; passing null tests the default options.
   */
  private fun play(name: String, options: WritableNativeMap? = map("mode" to "ring", "loop" to true)) =
    RecordingPromise().also { module.play("t", map("name" to name), options, it) }

  /**
   * Reads SoundPlayer's private mediaPlayer field by reflection from the player stored under "t".
   */
  private fun player() = SoundPlayer::class.java.getDeclaredField("mediaPlayer")
    .apply { isAccessible = true }.get(SoundPlayersManager.get("t")) as MediaPlayer?

  @After
  fun clean() { SoundPlayersManager.remove("t") }

  @Test
  fun playsStopsAndSwitchesMode() {
    // Every media source reports one second of length with no preparation delay, so the shadow
    // player can prepare and start.
    ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(1000, 0) }
    assertNull(play("incoming_ringtone").settled)
    val first = player()!!
    assertEquals(State.STARTED, shadowOf(first).state)
    assertTrue(first.isLooping)
    // Ring mode plays on the ring stream.
    assertEquals(AudioManager.STREAM_RING, shadowOf(first).audioAttributes.volumeControlStream)

    // Playing the same sound again while it plays keeps the same MediaPlayer, and it goes on
    // playing.
    assertNull(play("incoming_ringtone").settled)
    assertSame(first, player())
    assertEquals(State.STARTED, shadowOf(first).state)

    // From here on, any call that is invalid for the old player's state fails the test, so
    // switching mode must not misuse that player.
    shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT)
    assertNull(RecordingPromise().also { module.setMode("t", "video", it) }.settled)
    val playing = player()!!
    // Switching to video mode gives a started player on the voice-call stream.
    assertEquals(State.STARTED, shadowOf(playing).state)
    assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(playing).audioAttributes.volumeControlStream)

    val stopped = RecordingPromise().also { module.stop("t", it) }
    assertNull(stopped.settled)
    // Stopping releases the player, which puts it in END.
    assertEquals(State.END, shadowOf(playing).state)
    // A second stop, and a mode change with nothing playing, both still resolve.
    assertNull(RecordingPromise().also { module.stop("t", it) }.settled)
    assertNull(RecordingPromise().also { module.setMode("t", "ring", it) }.settled)
    // Null options give media mode without looping, on a new player.
    play("incoming_ringtone", null)
    assertNotSame(playing, player())
    assertFalse(player()!!.isLooping)
    assertEquals(AudioManager.STREAM_MUSIC, shadowOf(player()).audioAttributes.volumeControlStream)
  }

  @Test
  fun replayAfterSoundFinishedReleasesFinishedPlayer() {
    ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(1000, 0) }
    play("incoming_ringtone", null)
    val finished = player()!!
    // Two seconds pass, longer than the one-second sound, so the sound completes because it does
    // not loop.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    assertFalse(finished.isPlaying)
    play("incoming_ringtone", null)
    // Replaying releases the finished player and starts a new one.
    assertEquals(State.END, shadowOf(finished).state)
    assertEquals(State.STARTED, shadowOf(player()).state)
  }

  @Test
  fun unknownSoundRejects() {
    // A name with no matching sound rejects and leaves no player.
    assertTrue(play("no_such_sound").settled is Throwable)
    assertNull(player())
  }

  @Test
  fun optionsParseToDefaults() {
    // Without options the mode is media and loop is false; each key that is given overrides only
    // its own default.
    assertEquals(Options(Mode.Media, false), from(null as ReadableMap?))
    assertEquals(Options(Mode.Media, true), from(map("loop" to true) as ReadableMap?))
    assertEquals(Options(Mode.Notification, false), from(map("mode" to "notification") as ReadableMap?))
    // Mode strings map one by one: "audio" and "video" both give Call, and the unknown "loud"
    // gives Media.
    assertEquals(listOf(Mode.Ring, Mode.Call, Mode.Call, Mode.Media), listOf("ring", "audio", "video", "loud").map { from(it) })
  }
}
