/*
 * Robolectric tests of StatsObserver's slow-connection results and of TwilioArguments' conversion
 * of stats reports. Each observe call adds a StatsReport to the shared list, builds a Room holding
 * alice, and starts an observer that appends each Result to results. The tests keep the stats
 * objects and change their fields between polls, so the next poll reads the new values. The
 * expected lists show that an unchanged Result is not reported again.
 */
package com.landatro.library

import android.os.Looper
import com.landatro.library.StatsObserver.Result
import com.twilio.video.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatsObserverTest {
  /**
   * Slow stats count for a participant only when their trackId matches one of these tracks, a1 or
   * v1.
   */
  private val alice = Participant("alice", "PA", listOf(AudioTrack("a1", true)), listOf(VideoTrack("v1")))
  private val results = mutableListOf<Result>()
  private val reports = mutableListOf<StatsReport>()

  /**
   * Fixed base fields, which the map test expects back with the numbers as doubles.
   */
  private fun <T : BaseTrackStats> T.id(id: String) = apply {
    trackId = id; codec = "c"; packetsLost = 1; ssrc = "s"; timestamp = 2.0
  }
  private fun audio(jitter: Int) = AudioTrackStats().id("a1").also { it.jitter = jitter }
  private fun video(packets: Int) = VideoTrackStats().id("v1").also {
    it.frameRate = 5; it.packetsReceived = packets; it.dimensions = VideoDimensions(640, 480)
  }
  private fun observe(a: List<AudioTrackStats> = listOf(), v: List<VideoTrackStats> = listOf(),
                      la: List<LocalAudioTrackStats> = listOf()) {
    reports += StatsReport("pc", a, v, la, listOf())
    StatsObserver(Room("r", "RM", listOf(alice), reports), results::add).start()
  }
  /**
   * Each poll advances the main looper by 5 seconds.
   */
  private fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
  private fun r(local: Boolean, vararg p: Participant) = Result(local, p.toList())

  @Test
  fun slowRemoteAudioReportsOnceThenRecovery() {
    val a = audio(50)
    observe(a = listOf(a))
    // Two polls at jitter 50 yield a single result, because the second one is the same.
    poll(); poll()
    assertEquals(1, results.size)
    assertEquals(r(false, alice), results[0])
    // Jitter 10 is no longer slow, so an empty remote Result follows.
    a.jitter = 10; poll()
    assertEquals(listOf(r(false, alice), r(false)), results)
  }

  @Test
  fun slowTrackOfParticipantNotInRoomIsSkipped() {
    // Track id "gone" matches no participant, so the result is empty.
    observe(a = listOf(audio(50).id("gone")))
    poll()
    assertEquals(listOf(r(false)), results)
  }

  @Test
  fun localRoundTripOver150IsLocalSlowWithoutParticipants() {
    // A round-trip time of 200 gives a local Result without participants, even though the remote
    // audio is slow.
    observe(a = listOf(audio(50)), la = listOf(LocalAudioTrackStats().id("la").also { it.roundTripTime = 200 }))
    poll()
    assertEquals(listOf(r(true)), results)
  }

  @Test
  fun lowFrameRateVideoIsSlowOnlyWithPacketsReceived() {
    // Frame rate 5 with 0 packets received is not slow; with 30 packets the same rate counts.
    val v = video(0)
    observe(v = listOf(v))
    poll()
    assertEquals(listOf(r(false)), results)
    v.packetsReceived = 30; poll()
    assertEquals(listOf(r(false), r(false, alice)), results)
  }

  @Test
  fun mapsStatsReportsByPeerConnectionIdAndRejectsUnknownStats() {
    val la = LocalAudioTrackStats().id("la").apply { audioLevel = 3; jitter = 4; bytesSent = 5; packetsSent = 6; roundTripTime = 7 }
    val lv = LocalVideoTrackStats().id("lv").apply { dimensions = VideoDimensions(8, 9); frameRate = 10; bytesSent = 5; packetsSent = 6; roundTripTime = 7 }
    val a = audio(4).apply { audioLevel = 3; bytesReceived = 11; packetsReceived = 12 }
    val v = video(12).apply { bytesReceived = 11 }
    // Results are keyed by peer connection id; the empty pc2 report is still present.
    val map = TwilioArguments.toMap(listOf(StatsReport("pc1", listOf(a), listOf(v), listOf(la), listOf(lv)),
        StatsReport("pc2", listOf(), listOf(), listOf(), listOf()))).toHashMap()
    fun base(id: String) = mapOf("trackId" to id, "codec" to "c", "packetsLost" to 1.0, "ssrc" to "s", "timestamp" to 2.0)
    val sent = mapOf("bytesSent" to 5.0, "packetsSent" to 6.0, "roundTripTime" to 7.0)
    val received = mapOf("bytesReceived" to 11.0, "packetsReceived" to 12.0)
    assertEquals(mapOf(
        "audioTrackStats" to listOf(base("a1") + received + mapOf("audioLevel" to 3.0, "jitter" to 4.0)),
        "videoTrackStats" to listOf(base("v1") + received +
            mapOf("frameRate" to 5.0, "dimensions" to mapOf("width" to 640.0, "height" to 480.0))),
        "localAudioTrackStats" to listOf(base("la") + sent + mapOf("audioLevel" to 3.0, "jitter" to 4.0)),
        "localVideoTrackStats" to listOf(base("lv") + sent +
            mapOf("frameRate" to 10.0, "dimensions" to mapOf("width" to 8.0, "height" to 9.0)))), map["pc1"])
    assertEquals(setOf("pc1", "pc2"), map.keys)
    // A plain BaseTrackStats, not one of the four stats kinds, is rejected.
    assertThrows(IllegalArgumentException::class.java) { TwilioArguments.toBaseTrackStatsArray(listOf(BaseTrackStats())) }
  }
}
