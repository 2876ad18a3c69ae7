/*
 * Pairs a Call with a result string and carries both through Bundle and Parcel forms. toBundle
 * adds a "result" key to the call's own bundle, so one flat bundle holds the call fields and the
 * result.
 */
package com.calnedex.incomingcallhandler.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CallResult implements Parcelable {

    private Call call;
    private String result;

    public CallResult(Call call, String result) {
        this.call = call;
        this.result = result;
    }

    public Call getCall() {
        return call;
    }

    public String getResult() {
        return result;
    }

    public Bundle toBundle() {
        // The call must be non-null because its bundle is the base. The result sits beside the
        // call's keys under "result".
        Bundle bundle = call.toBundle();
        bundle.putString("result", result);
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The call is written as a nested Parcelable and then the result string. The Parcel
        // constructor reads them back in this same order, using Call's class loader for the call.
        dest.writeParcelable(call, flags);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CallResult(Parcel in) {
        call = in.readParcelable(Call.class.getClassLoader());
        result = in.readString();
    }

    @Override
    public String toString() {
        return "CallResult{" +
                "call=" + call +
                ", result=" + result +
                '}';
    }

    public static final Creator<CallResult> CREATOR = new Creator<CallResult>() {
        @Override
        public CallResult createFromParcel(Parcel in) {
            return new CallResult(in);
        }

        @Override
        public CallResult[] newArray(int size) {
            return new CallResult[size];
        }
    };

    /**
     * Two results are equal when their calls match by Call.equals, which ignores date and timeout,
     * and their result strings match, with null equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallResult that = (CallResult) o;

        if (call != null ? !call.equals(that.call) : that.call != null) return false;
        return result != null ? result.equals(that.result) : that.result == null;
    }

    @Override
    public int hashCode() {
        int result1 = call != null ? call.hashCode() : 0;
        result1 = 31 * result1 + (result != null ? result.hashCode() : 0);
        return result1;
    }
}
