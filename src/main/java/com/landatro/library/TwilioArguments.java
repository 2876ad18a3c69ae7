/*
 * Converts Twilio room, participant, track and stats objects into React Native bridge maps and
 * arrays that can be sent to JavaScript. Public overloads build each shape directly; the stats
 * conversions dispatch on the concrete stats class, fill type-specific keys, then share helpers
 * for the common, receive-side and send-side fields. Each call builds fresh bridge objects and
 * keeps no state.
 */
package com.landatro.library;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.twilio.video.AudioTrack;
import com.twilio.video.AudioTrackStats;
import com.twilio.video.BaseTrackStats;
import com.twilio.video.LocalAudioTrackStats;
import com.twilio.video.LocalTrackStats;
import com.twilio.video.LocalVideoTrackStats;
import com.twilio.video.Participant;
import com.twilio.video.Room;
import com.twilio.video.StatsReport;
import com.twilio.video.TrackStats;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoTrackStats;

public class TwilioArguments {

  public static WritableMap toMap(Room room) {
    WritableMap map = Arguments.createMap();
    map.putString("room", room.getName());
    map.putString("roomSid", room.getSid());
    return map;
  }

  /**
   * Two-key participant shape {identity, sid}, reused by toParticipantsArray and so by
   * StatsObserver.Result.toMap.
   */
  public static WritableMap toMap(Participant participant) {
    WritableMap map = Arguments.createMap();
    map.putString("identity", participant.getIdentity());
    map.putString("sid", participant.getSid());
    return map;
  }

  /**
   * Keeps iteration order; an empty iterable gives an empty array.
   */
  public static WritableArray toParticipantsArray(Iterable<Participant> participants) {
    WritableArray array = Arguments.createArray();
    for (Participant participant : participants) {
      array.pushMap(toMap(participant));
    }

    return array;
  }

  /**
   * Nests two maps under participant and track; the participant map carries only identity, unlike
   * the two-key shape above, and the track map adds isEnabled.
   */
  public static WritableMap toMap(Participant participant, AudioTrack track) {
    WritableMap participantMap = Arguments.createMap();
    participantMap.putString("identity", participant.getIdentity());

    WritableMap trackMap = Arguments.createMap();
    trackMap.putString("trackId", track.getTrackId());
    trackMap.putBoolean("isEnabled", track.isEnabled());

    WritableMap map = Arguments.createMap();
    map.putMap("participant", participantMap);
    map.putMap("track", trackMap);
    return map;
  }

  /**
   * Same nesting as the audio overload, but the track map holds only trackId, with no enabled
   * flag.
   */
  public static WritableMap toMap(Participant participant, VideoTrack track) {
    WritableMap participantMap = Arguments.createMap();
    participantMap.putString("identity", participant.getIdentity());

    WritableMap trackMap = Arguments.createMap();
    trackMap.putString("trackId", track.getTrackId());

    WritableMap map = Arguments.createMap();
    map.putMap("participant", participantMap);
    map.putMap("track", trackMap);
    return map;
  }

  /**
   * Builds one entry per report keyed by its peer connection id, each holding four arrays: remote
   * audio, remote video, local audio and local video stats. Reports sharing an id write to the
   * same key, so the last one wins.
   */
  public static WritableMap toMap(Iterable<StatsReport> statsReports) {
    WritableMap map = Arguments.createMap();

    for (StatsReport statsReport : statsReports) {
      WritableMap statsReportNative = Arguments.createMap();

      // Each array is rebuilt per report, so entries never mix across peer connections.
      WritableArray audioTrackStats = new WritableNativeArray();
      for (AudioTrackStats report : statsReport.getAudioTrackStats()) {
        audioTrackStats.pushMap(toMap(report));
      }
      statsReportNative.putArray("audioTrackStats", audioTrackStats);

      WritableArray videoTrackStats = new WritableNativeArray();
      for (VideoTrackStats report : statsReport.getVideoTrackStats()) {
        videoTrackStats.pushMap(toMap(report));
      }
      statsReportNative.putArray("videoTrackStats", videoTrackStats);

      WritableArray localAudioTrackStats = new WritableNativeArray();
      for (LocalAudioTrackStats report : statsReport.getLocalAudioTrackStats()) {
        localAudioTrackStats.pushMap(toMap(report));
      }
      statsReportNative.putArray("localAudioTrackStats", localAudioTrackStats);

      WritableArray localVideoTrackStats = new WritableNativeArray();
      for (LocalVideoTrackStats report : statsReport.getLocalVideoTrackStats()) {
        localVideoTrackStats.pushMap(toMap(report));
      }
      statsReportNative.putArray("localVideoTrackStats", localVideoTrackStats);

      map.putMap(statsReport.getPeerConnectionId(), statsReportNative);
    }

    return map;
  }

  /**
   * Used by StatsObserver to log slow tracks; each element goes through the class-dispatching
   * toMap, so a list mixing audio and video stats converts in one pass.
   */
  public static WritableArray toBaseTrackStatsArray(Iterable<BaseTrackStats> trackStats) {
    WritableArray array = Arguments.createArray();
    for (BaseTrackStats stats : trackStats) {
      array.pushMap(toMap(stats));
    }

    return array;
  }

  /**
   * Dispatches on the runtime class in a fixed order; any type outside these four throws
   * IllegalArgumentException naming the class, so a stats subclass not listed here cannot be
   * converted.
   */
  private static WritableMap toMap(BaseTrackStats stats) {
    if (stats instanceof AudioTrackStats)
      return toMap((AudioTrackStats) stats);
    if (stats instanceof VideoTrackStats)
      return toMap((VideoTrackStats) stats);
    if (stats instanceof LocalAudioTrackStats)
      return toMap((LocalAudioTrackStats) stats);
    if (stats instanceof LocalVideoTrackStats)
      return toMap((LocalVideoTrackStats) stats);

    throw new IllegalArgumentException("Unhandled BaseTrackStats type: " + stats.getClass().getName());
  }

  /**
   * Remote audio map: audioLevel and jitter, the five shared fields, then bytesReceived and
   * packetsReceived, nine keys in all.
   */
  private static WritableMap toMap(AudioTrackStats trackStats) {
    WritableMap map = Arguments.createMap();
    map.putInt("audioLevel", trackStats.audioLevel);
    map.putInt("jitter", trackStats.jitter);

    convertBaseTrackStats(trackStats, map);
    convertTrackStats(trackStats, map);
    return map;
  }

  /**
   * Same audio keys as the remote form, but the last part carries send-side fields instead of
   * receive-side ones.
   */
  private static WritableMap toMap(LocalAudioTrackStats trackStats) {
    WritableMap map = Arguments.createMap();
    map.putInt("audioLevel", trackStats.audioLevel);
    map.putInt("jitter", trackStats.jitter);

    convertBaseTrackStats(trackStats, map);
    convertLocalTrackStats(trackStats, map);
    return map;
  }

  /**
   * Nests height and width under dimensions rather than at the top level, then adds frameRate and
   * the shared and receive-side fields.
   */
  private static WritableMap toMap(VideoTrackStats trackStats) {
    WritableMap map = Arguments.createMap();

    WritableMap dimensions = Arguments.createMap();
    dimensions.putInt("height", trackStats.dimensions.height);
    dimensions.putInt("width", trackStats.dimensions.width);
    map.putMap("dimensions", dimensions);

    map.putInt("frameRate", trackStats.frameRate);

    convertBaseTrackStats(trackStats, map);
    convertTrackStats(trackStats, map);
    return map;
  }

  /**
   * Local counterpart of the video map, ending with send-side fields.
   */
  private static WritableMap toMap(LocalVideoTrackStats trackStats) {
    WritableMap map = Arguments.createMap();

    WritableMap dimensions = Arguments.createMap();
    dimensions.putInt("height", trackStats.dimensions.height);
    dimensions.putInt("width", trackStats.dimensions.width);
    map.putMap("dimensions", dimensions);

    map.putInt("frameRate", trackStats.frameRate);

    convertBaseTrackStats(trackStats, map);
    convertLocalTrackStats(trackStats, map);
    return map;
  }

  /**
   * Fields common to every stats type; called by all four stats converters.
   */
  private static void convertBaseTrackStats(BaseTrackStats trackStats, WritableMap map) {
    map.putString("codec", trackStats.codec);
    map.putInt("packetsLost", trackStats.packetsLost);
    map.putString("ssrc", trackStats.ssrc);
    map.putDouble("timestamp", trackStats.timestamp);
    map.putString("trackId", trackStats.trackId);
  }

  /**
   * Send-side fields for local tracks; roundTripTime here is the value StatsObserver compares
   * against 150.
   */
  private static void convertLocalTrackStats(LocalTrackStats trackStats, WritableMap map) {
    map.putDouble("bytesSent", trackStats.bytesSent);
    map.putInt("packetsSent", trackStats.packetsSent);
    map.putDouble("roundTripTime", trackStats.roundTripTime);
  }

  /**
   * Receive-side fields for remote tracks, the counterpart of convertLocalTrackStats;
   * packetsReceived here is what StatsObserver requires above zero before flagging slow video.
   */
  private static void convertTrackStats(TrackStats trackStats, WritableMap map) {
    map.putDouble("bytesReceived", trackStats.bytesReceived);
    map.putInt("packetsReceived", trackStats.packetsReceived);
  }
}
