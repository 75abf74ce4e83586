/*
 * Holds a folder's path, display name and audio count. It flattens them to a Parcel and rebuilds
 * them through CREATOR, so Android can restore it from a Bundle.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder holding audios: its path, the name shown (last path segment) and how many audios it
 * holds. Parcelable so it can travel in arguments and saved state.
 */
public class AudioFolder implements Parcelable {
    public String path;
    public String name;
    public int count;

    public AudioFolder() {
    }

    /**
     * The read order path, name, count must match writeToParcel.
     */
    public AudioFolder(Parcel in) {
        path = in.readString();
        name = in.readString();
        count = in.readInt();
    }

    /**
     * Android finds CREATOR by this field name when unparcelling; it rebuilds the object through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<AudioFolder> CREATOR = new Parcelable.Creator<AudioFolder>() {
        @Override
        public AudioFolder createFromParcel(Parcel in) {
            return new AudioFolder(in);
        }

        @Override
        public AudioFolder[] newArray(int size) {
            return new AudioFolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null path or name survives the round trip, since writeString and readString keep null.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(count);
    }
}
