/*
 * Wraps one header map so it can cross a Parcel. writeToParcel writes the map, and CREATOR reads
 * it back into a new instance's map.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The headers that go with one monitor URL.
 */
public class MonitorHeader implements Parcelable {

    public HashMap<String, String> headers = new HashMap<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is the only thing written, so createFromParcel must read exactly one map back.
        dest.writeMap(headers);
    }

    public static final Creator<MonitorHeader> CREATOR = new Creator<MonitorHeader>() {
        @Override
        public MonitorHeader createFromParcel(Parcel source) {
            MonitorHeader header = new MonitorHeader();
            // Reads the entries into the map the field already holds, using the String class
            // loader for the string values.
            source.readMap(header.headers, String.class.getClassLoader());
            return header;
        }

        @Override
        public MonitorHeader[] newArray(int size) {
            return new MonitorHeader[size];
        }
    };
}
