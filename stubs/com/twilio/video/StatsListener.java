// Stand-in for the video SDK's StatsListener (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

import java.util.List;

public interface StatsListener {
  void onStats(List<StatsReport> statsReports);
}
