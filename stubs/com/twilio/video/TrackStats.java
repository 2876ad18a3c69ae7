// Stand-in for the video SDK's TrackStats (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class TrackStats extends BaseTrackStats {
  public long bytesReceived;
  public int packetsReceived;
}
