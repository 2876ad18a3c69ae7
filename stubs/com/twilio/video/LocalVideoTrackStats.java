// Stand-in for the video SDK's LocalVideoTrackStats (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class LocalVideoTrackStats extends LocalTrackStats {
  public VideoDimensions dimensions;
  public int frameRate;
}
