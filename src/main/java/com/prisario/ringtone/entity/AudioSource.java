/*
 * Describes one input clip by file path, start position, duration and gain, plus a pts value that
 * starts equal to duration and, like gain, can be changed afterwards. It is Parcelable, and
 * writeToParcel and the Parcel constructor handle the five fields in the same order.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioSource implements Parcelable {
    public final String path;
    public final int startPos;
    public final int duration;
    public int pts;
    public float gain;

    /**
     * Uses start 0 and duration -1, so pts also begins at -1.
     */
    public AudioSource(String path, float gain) {
        this(path, 0, -1, gain);
    }

    /**
     * Gain defaults to 1.
     */
    public AudioSource(String path, int startPos, int duration) {
        this(path, startPos, duration, 1.f);
    }

    public AudioSource(String path, int startPos, int duration, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
        // pts starts as a copy of duration; later edits to pts leave the final duration unchanged.
        this.pts = duration;
    }

    /**
     * Reads pts back from the parcel rather than resetting it to duration, so a changed pts
     * survives the round trip.
     */
    public AudioSource(Parcel in) {
        path = in.readString();
        startPos = in.readInt();
        duration = in.readInt();
        pts = in.readInt();
        gain = in.readFloat();
    }

    public static final Parcelable.Creator<AudioSource> CREATOR = new Parcelable.Creator<AudioSource>() {
        @Override
        public AudioSource createFromParcel(Parcel in) {
            return new AudioSource(in);
        }

        @Override
        public AudioSource[] newArray(int size) {
            return new AudioSource[size];
        }
    };

    @Override
    public String toString() {
        return "AudioSource{" +
                "path='" + path + '\'' +
                ", startPos=" + startPos +
                ", duration=" + duration +
                ", pts=" + pts +
                ", gain=" + gain +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(startPos);
        dest.writeInt(duration);
        dest.writeInt(pts);
        dest.writeFloat(gain);
    }
}
