// Stand-in for the video SDK's AudioTrack (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class AudioTrack {
  private final String trackId;
  private final boolean enabled;

  public AudioTrack(String trackId, boolean enabled) {
    this.trackId = trackId;
    this.enabled = enabled;
  }

  public String getTrackId() {
    return trackId;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
