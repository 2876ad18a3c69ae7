// Stand-in for the video SDK's LocalAudioTrackStats (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class LocalAudioTrackStats extends LocalTrackStats {
  public int audioLevel;
  public int jitter;
}
