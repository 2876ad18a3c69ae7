// Stand-in for the video SDK's StatsReport (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

import java.util.List;

public class StatsReport {
  private final String peerConnectionId;
  private final List<AudioTrackStats> audioTrackStats;
  private final List<VideoTrackStats> videoTrackStats;
  private final List<LocalAudioTrackStats> localAudioTrackStats;
  private final List<LocalVideoTrackStats> localVideoTrackStats;

  public StatsReport(String peerConnectionId, List<AudioTrackStats> audioTrackStats, List<VideoTrackStats> videoTrackStats,
      List<LocalAudioTrackStats> localAudioTrackStats, List<LocalVideoTrackStats> localVideoTrackStats) {
    this.peerConnectionId = peerConnectionId;
    this.audioTrackStats = audioTrackStats;
    this.videoTrackStats = videoTrackStats;
    this.localAudioTrackStats = localAudioTrackStats;
    this.localVideoTrackStats = localVideoTrackStats;
  }

  public String getPeerConnectionId() {
    return peerConnectionId;
  }

  public List<AudioTrackStats> getAudioTrackStats() {
    return audioTrackStats;
  }

  public List<VideoTrackStats> getVideoTrackStats() {
    return videoTrackStats;
  }

  public List<LocalAudioTrackStats> getLocalAudioTrackStats() {
    return localAudioTrackStats;
  }

  public List<LocalVideoTrackStats> getLocalVideoTrackStats() {
    return localVideoTrackStats;
  }
}
