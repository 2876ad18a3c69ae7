// Stand-in for the video SDK's VideoTrack (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class VideoTrack {
  private final String trackId;

  public VideoTrack(String trackId) {
    this.trackId = trackId;
  }

  public String getTrackId() {
    return trackId;
  }
}
