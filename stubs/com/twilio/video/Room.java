// Stand-in for the video SDK's Room (its 1.x API): served versions have another API, and a real room needs the vendor's servers.

package com.twilio.video;

import java.util.List;

/** Holds the lists its creator gives it (not copied), so a caller can change them between polls. */
public class Room {
  private final String name;
  private final String sid;
  private final List<Participant> participants;
  private final List<StatsReport> statsReports;

  public Room(String name, String sid, List<Participant> participants, List<StatsReport> statsReports) {
    this.name = name;
    this.sid = sid;
    this.participants = participants;
    this.statsReports = statsReports;
  }

  public String getName() {
    return name;
  }

  public String getSid() {
    return sid;
  }

  public List<Participant> getParticipants() {
    return participants;
  }

  public void getStats(StatsListener listener) {
    listener.onStats(statsReports);
  }
}
