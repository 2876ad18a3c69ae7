/*
 * Polls a Twilio room's stats every five seconds and reports whether the local side or any remote
 * participants are slow. A self-reposting runnable calls getStats, which takes the newest report,
 * filters track stats through fixed thresholds, maps slow remote tracks to participants and hands
 * a Result to setResult. setResult keeps the last Result and invokes the callback only when it
 * changes; polling runs between start and stop.
 */
package com.landatro.library;

import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.twilio.video.AudioTrack;
import com.twilio.video.AudioTrackStats;
import com.twilio.video.BaseTrackStats;
import com.twilio.video.LocalTrackStats;
import com.twilio.video.Participant;
import com.twilio.video.Room;
import com.twilio.video.StatsListener;
import com.twilio.video.StatsReport;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoTrackStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StatsObserver {

  private final Room room;
  private final Callback callback;

  /**
   * The no-argument constructor ties it to the Looper of the thread that builds this observer.
   */
  private final Handler handler;
  /**
   * Reposts itself right after requesting stats, giving a steady 5000 ms period even while a
   * request is still pending.
   */
  private final Runnable runnable = new Runnable() {
    @Override
    public void run() {
      getStats();
      handler.postDelayed(runnable, 5000);
    }
  };

  /**
   * Null until the first poll, so the first Result always reaches the callback.
   */
  private Result result;

  public StatsObserver(Room room, Callback callback) {
    this.room = room;
    this.callback = callback;
    this.handler = new Handler();
  }

  public void start() {
    // Removing pending runs first means a second start restarts the wait instead of running two
    // polling chains.
    stop();
    handler.postDelayed(runnable, 5000);
  }

  public void stop() {
    handler.removeCallbacks(runnable);
  }

  private void getStats() {
    room.getStats(new StatsListener() {
      @Override
      public void onStats(List<StatsReport> statsReports) {
        // An empty list keeps the previous Result and skips the callback.
        if (statsReports.isEmpty()) return;
        // we explicitly get the latest stats
        StatsReport statsReport = statsReports.get(statsReports.size() - 1);
        List<BaseTrackStats> localSlowTracks = mergeSlowTracks(statsReport.getLocalAudioTrackStats(), statsReport.getLocalVideoTrackStats());
        List<BaseTrackStats> remoteSlowTracks = mergeSlowTracks(statsReport.getAudioTrackStats(), statsReport.getVideoTrackStats());

        if (localSlowTracks.size() > 0 || remoteSlowTracks.size() > 0) {
          Log.d("StatsObserver", "LocalSlowTracks: " + TwilioArguments.toBaseTrackStatsArray(localSlowTracks) + " , RemoteSlowTracks: " + TwilioArguments.toBaseTrackStatsArray(remoteSlowTracks));
        }

        // Slow local tracks win: remote participants are not looked up, so slow local and slow
        // remote tracks together give (true, empty list).
        boolean isLocalSlow = !localSlowTracks.isEmpty();
        Collection<Participant> participants = isLocalSlow
            ? Collections.emptyList()
            : findParticipants(remoteSlowTracks);

        setResult(new Result(isLocalSlow, participants));
      }
    });
  }

  /**
   * Two slow tracks of one participant, say audio and video, give a single entry, since
   * participants are keyed by sid.
   */
  private Collection<Participant> findParticipants(List<BaseTrackStats> slowTrackStats) {
    if (slowTrackStats.isEmpty()) {
      return Collections.emptyList();
    } else {
      Map<String, Participant> participantsByTrackId = getParticipantsByTrackId(room);
      Map<String, Participant> participants = new HashMap<>();

      for (BaseTrackStats trackStats : slowTrackStats) {
        Participant participant = participantsByTrackId.get(trackStats.trackId);
        // A track of a participant no longer in the room has no entry and is skipped.
        if (participant != null && !participants.containsKey(participant.getSid())) {
          participants.put(participant.getSid(), participant);
        }
      }

      // A list compares by its elements, so equal results compare equal.
      return new ArrayList<>(participants.values());
    }
  }

  /**
   * Indexes the audio and video tracks of each participant the room returns; a track id seen twice
   * keeps the later participant.
   */
  private static Map<String, Participant> getParticipantsByTrackId(Room room) {
    Map<String, Participant> participants = new HashMap<>();

    for (Participant participant : room.getParticipants()) {
      for (AudioTrack audioTrack : participant.getAudioTracks()) {
        participants.put(audioTrack.getTrackId(), participant);
      }
      for (VideoTrack videoTrack : participant.getVideoTracks()) {
        participants.put(videoTrack.getTrackId(), participant);
      }
    }

    return participants;
  }

  private void setResult(Result result) {
    // Value comparison through Result.equals, so the same verdict on the next poll does not call
    // back again.
    if (!Objects.equals(this.result, result)) {
      this.result = result;
      callback.onResult(result);
    }
  }

  // Helpers

  private static boolean isTrackSlow(BaseTrackStats trackStats) {
    // Local stats are tested first, so both local audio and video count as slow when roundTripTime
    // exceeds 150; remote audio counts above 40 jitter, and remote video at 8 frames per second
    // counts only if packetsReceived is above zero; any other stats type throws.
    if (trackStats instanceof LocalTrackStats) {
      return ((LocalTrackStats) trackStats).roundTripTime > 150;
    } else if (trackStats instanceof AudioTrackStats) {
      return ((AudioTrackStats) trackStats).jitter > 40;
    } else if (trackStats instanceof VideoTrackStats) {
      return ((VideoTrackStats) trackStats).frameRate < 10 // consider only limited frame rate
          && ((VideoTrackStats) trackStats).packetsReceived > 0;
    } else {
      throw new IllegalArgumentException("Unhandled track type");
    }
  }

  /**
   * Preserves input order and widens elements to BaseTrackStats so audio and video can share one
   * list.
   */
  private static <T extends BaseTrackStats> List<BaseTrackStats> getSlowTracks(List<T> trackStatsList) {
    List<BaseTrackStats> result = new ArrayList<>(trackStatsList.size());

    for (T trackStats : trackStatsList) {
      if (isTrackSlow(trackStats)) {
        result.add(trackStats);
      }
    }

    return result;
  }

  private static <T1 extends BaseTrackStats, T2 extends BaseTrackStats> List<BaseTrackStats> mergeSlowTracks(List<T1> trackStats1List, List<T2> trackStats2List) {
    // The first list's slow tracks come before the second's, in a new mutable list.
    List<BaseTrackStats> slowTracks = getSlowTracks(trackStats1List);
    slowTracks.addAll(getSlowTracks(trackStats2List));
    return slowTracks;
  }

  public static class Result {

    private final boolean isLocalSlow;
    private final Collection<Participant> slowRemoteParticipants;

    public Result(boolean isLocalSlow, Collection<Participant> slowRemoteParticipants) {
      this.isLocalSlow = isLocalSlow;
      this.slowRemoteParticipants = slowRemoteParticipants;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Result result = (Result) o;

      if (isLocalSlow != result.isLocalSlow)
        return false;
      // Equal when the flags match and the lists hold the same participants in the same order;
      // Participant keeps identity equals, as the room hands back the same objects each poll.
      return slowRemoteParticipants != null ? slowRemoteParticipants.equals(result.slowRemoteParticipants) : result.slowRemoteParticipants == null;
    }

    @Override
    public int hashCode() {
      // Matches equals: flag 1 or 0, times 31, plus the list hash; true with a null list hashes to
      // 31.
      int result = (isLocalSlow ? 1 : 0);
      result = 31 * result + (slowRemoteParticipants != null ? slowRemoteParticipants.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "Result{" +
          "isLocalSlow=" + isLocalSlow +
          ", slowRemoteParticipants=" + slowRemoteParticipants +
          '}';
    }

    /**
     * Bridge form: isLocalSlow plus an array of identity and sid maps from TwilioArguments.
     */
    public ReadableMap toMap() {
      WritableMap map = Arguments.createMap();
      map.putBoolean("isLocalSlow", isLocalSlow);
      map.putArray("slowRemoteParticipants", TwilioArguments.toParticipantsArray(slowRemoteParticipants));
      return map;
    }
  }

  public interface Callback {
    void onResult(Result slownessResult);
  }
}
