// Stand-in for the video SDK's VideoDimensions (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

public class VideoDimensions {
  public final int width;
  public final int height;

  public VideoDimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
