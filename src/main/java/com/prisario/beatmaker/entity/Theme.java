/*
 * Holds six track colours in a fixed array that is only written into, never replaced. equals and
 * hashCode use id and preset, so a stored theme stays the same theme after its colours change,
 * while isSame compares only the colours. writeToParcel and Theme(Parcel) must keep the same field
 * order.
 */
package com.prisario.beatmaker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A colour theme of the beat maker: one colour per track (six). Preset themes are built in;
 * custom themes are rows of the theme table, told apart by their id.
 */
public class Theme implements Parcelable {

    public static final int CHANNEL_COUNT = 6;

    public long id;
    public boolean preset;
    public long createDate;
    public final int[] colors = new int[CHANNEL_COUNT];

    public Theme() {
    }

    public Theme(long id, boolean preset, int... colors) {
        this.id = id;
        this.preset = preset;
        // Copies at most six: eight colours keep the first six, four colours leave slots 4 and 5
        // at 0.
        System.arraycopy(colors, 0, this.colors, 0, Math.min(colors.length, CHANNEL_COUNT));
    }

    public Theme(Parcel in) {
        id = in.readLong();
        preset = in.readInt() != 0;
        createDate = in.readLong();
        // Reads into the existing six-slot array; Parcel.readIntArray throws when the stored
        // length differs, and writeToParcel always writes this same array.
        in.readIntArray(colors);
    }

    /**
     * Colour of a track; the index wraps, so track 7 uses colour 1.
     */
    public int getColor(int channel) {
        // Negative channels fold as well: -8 gives 8, and 8 % 6 = 2.
        return colors[Math.abs(channel) % CHANNEL_COUNT];
    }

    public void setColor(int channel, int color) {
        colors[Math.abs(channel) % CHANNEL_COUNT] = color;
    }

    public int getColor0() {
        return colors[0];
    }

    public int getColor1() {
        return colors[1];
    }

    public int getColor2() {
        return colors[2];
    }

    public int getColor3() {
        return colors[3];
    }

    public int getColor4() {
        return colors[4];
    }

    public int getColor5() {
        return colors[5];
    }

    public boolean isPreset() {
        return preset;
    }

    /**
     * True when other shows the same colours, whatever its id.
     */
    public boolean isSame(Theme other) {
        // id, preset and createDate are not compared.
        return other != null && Arrays.equals(colors, other.colors);
    }

    /**
     * An independent copy with the same id, flag and colours.
     */
    public Theme copy() {
        Theme theme = new Theme();
        // createDate is carried over as well, since copy(Theme) takes it.
        theme.copy(this);
        return theme;
    }

    /**
     * Takes over the id, flag, date and colours of other.
     */
    public void copy(Theme other) {
        id = other.id;
        preset = other.preset;
        createDate = other.createDate;
        // Writes into this theme's own array instead of sharing other's, so later changes to one
        // theme leave the other alone.
        System.arraycopy(other.colors, 0, colors, 0, CHANNEL_COUNT);
    }

    /**
     * Themes are equal when they are the same preset or the same stored custom theme.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Theme)) {
            return false;
        }
        Theme other = (Theme) o;
        // Colours and date are ignored; a preset and a custom theme with the same id are not
        // equal.
        return id == other.id && preset == other.preset;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + (preset ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(preset ? 1 : 0);
        dest.writeLong(createDate);
        dest.writeIntArray(colors);
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
