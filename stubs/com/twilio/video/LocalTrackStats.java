// Stand-in for the video SDK's LocalTrackStats (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class LocalTrackStats extends BaseTrackStats {
  public long bytesSent;
  public int packetsSent;
  public long roundTripTime;
}
