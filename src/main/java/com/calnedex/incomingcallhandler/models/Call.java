/*
 * Holds one call's data and converts it between JSON, Bundle and Parcel forms. The JSON and Bundle
 * constructors read the same keys and both funnel into the field-wise constructor, while toBundle
 * writes those keys back. The call date travels as GMT text through one shared static formatter,
 * and a missing or unparsable date becomes the current time. isOutdatedCall compares that date
 * with the timeout to decide whether the call has expired.
 */
package com.calnedex.incomingcallhandler.models;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnedex.incomingcallhandler.IncomingCallHandler;
import com.calnedex.incomingcallhandler.internal.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Call implements Parcelable {

    /**
     * The pattern keeps milliseconds, so a date written by toDateString and read back by parseDate
     * keeps its millisecond value. The trailing 'Z' is a quoted literal and is not read as a zone,
     * which is why the zone is fixed below.
     */
    private static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static {
        // Formatting and parsing both use GMT, so the text maps back to the same instant whatever
        // the device time zone is.
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final int contactId;
    private final String callerName;
    private final String callerImage;
    private final boolean isVideo;
    private final String colors;
    private final String channel;
    private final String roomSid;
    private final boolean isFromWebSocketConnection;
    private final Date date;
    private final long timeout;

    /**
     * Returns the current time when rawDate is null or does not parse, and on failure logs source.
     * A call with no usable date therefore counts as just arrived for isOutdatedCall.
     */
    private static Date parseDate(String rawDate, Object source) {
        if (rawDate == null) {
            return new Date();
        }

        Logger.d("parseDate: " + rawDate);

        try {
            return DATE_FORMATTER.parse(rawDate);
        }
        catch (ParseException e) {
            Logger.e("Parsing date error from object: " + source, e);
            return new Date();
        }
    }

    private static String toDateString(Date date) {
        return DATE_FORMATTER.format(date);
    }

    /**
     * getInt and getString throw JSONException when a required key is absent, but date and timeout
     * are optional. A missing date becomes now and a missing timeout becomes
     * IncomingCallHandler.DEFAULT_TIMEOUT_TIME. Any callType other than "video", compared ignoring
     * case, gives an audio call.
     */
    public Call(JSONObject json, boolean isFromWebSocketConnection) throws JSONException {
        this(
                json.getInt("contactId"),
                json.getString("callerName"),
                json.getString("callerImage"),
                "video".equalsIgnoreCase(json.getString("callType")),
                json.getString("color"),
                json.getString("conversation"),
                json.getString("roomSid"),
                isFromWebSocketConnection,
                parseDate(json.optString("date", null), json),
                json.optLong("timeout", IncomingCallHandler.DEFAULT_TIMEOUT_TIME)
        );
    }

    /**
     * Uses the same keys as the JSON constructor. contactId is read as a double and truncated, so
     * 42.0 gives 42, and an absent contactId gives 0. Missing string keys give null fields, and a
     * missing callType gives an audio call because equalsIgnoreCase(null) is false.
     */
    public Call(Bundle bundle, boolean isFromWebSocketConnection) {
        this(
                (int) bundle.getDouble("contactId"),
                bundle.getString("callerName"),
                bundle.getString("callerImage"),
                "video".equalsIgnoreCase(bundle.getString("callType")),
                bundle.getString("color"),
                bundle.getString("conversation"),
                bundle.getString("roomSid"),
                isFromWebSocketConnection,
                parseDate(bundle.getString("date"), bundle),
                bundle.getLong("timeout", IncomingCallHandler.DEFAULT_TIMEOUT_TIME)
        );
    }

    public Call(int contactId, String callerName, String callerImage, boolean isVideo, String colors, String channel, String roomSid, boolean isFromWebSocketConnection, Date date, long timeout) {
        this.contactId = contactId;
        this.callerName = callerName;
        this.callerImage = callerImage;
        this.isVideo = isVideo;
        this.colors = colors;
        this.channel = channel;
        this.roomSid = roomSid;
        this.isFromWebSocketConnection = isFromWebSocketConnection;
        this.date = date;
        this.timeout = timeout;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and changing either side
     * alone shifts every later value. Booleans travel as one byte, and any nonzero byte means
     * true.
     */
    protected Call(Parcel in) {
        contactId = in.readInt();
        callerName = in.readString();
        callerImage = in.readString();
        isVideo = in.readByte() != 0;
        colors = in.readString();
        channel = in.readString();
        roomSid = in.readString();
        isFromWebSocketConnection = in.readByte() != 0;
        date = parseDate(in.readString(), this);
        timeout = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactId);
        dest.writeString(callerName);
        dest.writeString(callerImage);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(colors);
        dest.writeString(channel);
        dest.writeString(roomSid);
        dest.writeByte((byte) (isFromWebSocketConnection ? 1 : 0));
        // The date goes as formatted text and the Parcel constructor parses it back, so it keeps
        // its millisecond precision in GMT.
        dest.writeString(toDateString(date));
        dest.writeLong(timeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return new Call(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };

    /**
     * Treats the stored timeout as seconds. With timeout 30 the limit is 30000 ms, so a call dated
     * 31 s ago is outdated. A call dated exactly 30 s ago is not, because the comparison is
     * strict.
     */
    public boolean isOutdatedCall() {
        return isOutdatedCall(getTimeout(), TimeUnit.SECONDS);
    }

    public boolean isOutdatedCall(long timeout, TimeUnit timeUnit) {
        Date dateCall = getDate();
        Date now = new Date();

        long timeoutInMilliseconds = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);

        return now.getTime() - dateCall.getTime() > timeoutInMilliseconds;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallerImage() {
        return callerImage;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public String getColors() {
        return colors;
    }

    public String getChannel() {
        return channel;
    }

    public String getRoomSid() {
        return roomSid;
    }

    /**
     * Splits colors on commas and converts each part with Color.parseColor, so "#FF0000,#0000FF"
     * yields two ints in that order. A null colors string gives null, and a part that parseColor
     * does not recognise makes it throw IllegalArgumentException.
     */
    public int[] getGradientColors() {
        if (getColors() == null) {
            return null;
        }

        String colors[] = getColors().split(",");
        int gradientColors[] = new int[colors.length];

        for (int i = 0; i < colors.length; i++) {
            gradientColors[i] = Color.parseColor(colors[i]);
        }

        return gradientColors;
    }

    public boolean isFromWebSocketConnection() {
        return isFromWebSocketConnection;
    }

    public Date getDate() {
        return date;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The keys match the Bundle constructor, and contactId is a double as that constructor reads
     * it. That constructor takes isFromWebSocketConnection as a parameter and does not read it
     * from here.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putDouble("contactId", contactId);
        bundle.putString("callerName", callerName);
        bundle.putString("callerImage", callerImage);
        // Non-video calls are written as "audio", and the Bundle constructor treats any value
        // other than "video" as audio.
        bundle.putString("callType", (isVideo ? "video" : "audio"));
        bundle.putString("color", colors);
        bundle.putString("conversation", channel);
        bundle.putString("roomSid", roomSid);
        bundle.putBoolean("isFromWebSocketConnection", isFromWebSocketConnection);
        bundle.putString("date", toDateString(date));
        bundle.putLong("timeout", timeout);

        return bundle;
    }

    @Override
    public String toString() {
        return "Call{" +
                "contactId=" + contactId +
                ", callerName='" + callerName + '\'' +
                ", callerImage='" + callerImage + '\'' +
                ", isVideo=" + isVideo +
                ", colors='" + colors + '\'' +
                ", channel='" + channel + '\'' +
                ", roomSid='" + roomSid + '\'' +
                ", isFromWebSocketConnection=" + isFromWebSocketConnection +
                ", date=" + date +
                ", timeout=" + timeout +
                '}';
    }

    /**
     * Compares contactId, the two flags and the strings, but not date or timeout, so two calls
     * that differ only in arrival time or timeout are equal. hashCode combines the same fields to
     * stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Call call = (Call) o;

        if (contactId != call.contactId) return false;
        if (isVideo != call.isVideo) return false;
        if (isFromWebSocketConnection != call.isFromWebSocketConnection) return false;
        if (callerName != null ? !callerName.equals(call.callerName) : call.callerName != null)
            return false;
        if (callerImage != null ? !callerImage.equals(call.callerImage) : call.callerImage != null)
            return false;
        if (colors != null ? !colors.equals(call.colors) : call.colors != null) return false;
        if (channel != null ? !channel.equals(call.channel) : call.channel != null) return false;
        if (roomSid != null ? !roomSid.equals(call.roomSid) : call.roomSid != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = contactId;
        result = 31 * result + (callerName != null ? callerName.hashCode() : 0);
        result = 31 * result + (callerImage != null ? callerImage.hashCode() : 0);
        result = 31 * result + (isVideo ? 1 : 0);
        result = 31 * result + (colors != null ? colors.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (roomSid != null ? roomSid.hashCode() : 0);
        result = 31 * result + (isFromWebSocketConnection ? 1 : 0);
        return result;
    }
}
