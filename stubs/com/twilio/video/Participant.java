// Stand-in for the video SDK's Participant (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

import java.util.List;

public class Participant {
  private final String identity;
  private final String sid;
  private final List<AudioTrack> audioTracks;
  private final List<VideoTrack> videoTracks;

  public Participant(String identity, String sid, List<AudioTrack> audioTracks, List<VideoTrack> videoTracks) {
    this.identity = identity;
    this.sid = sid;
    this.audioTracks = audioTracks;
    this.videoTracks = videoTracks;
  }

  public String getIdentity() {
    return identity;
  }

  public String getSid() {
    return sid;
  }

  public List<AudioTrack> getAudioTracks() {
    return audioTracks;
  }

  public List<VideoTrack> getVideoTracks() {
    return videoTracks;
  }
}
