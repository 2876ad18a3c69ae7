// Stand-in for the video SDK's BaseTrackStats (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class BaseTrackStats {
  public String trackId;
  public int packetsLost;
  public String codec;
  public String ssrc;
  public double timestamp;
}
