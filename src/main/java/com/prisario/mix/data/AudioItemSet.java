/*
 * Parcelable summary of a set of tracks linked to a playlist id, with title, description, count,
 * creation time and cover path. The Parcel constructor and writeToParcel handle the same seven
 * fields in the same order. equals and hashCode use only setId, title and playlistId, so the other
 * four fields can change without altering identity.
 */
package com.prisario.mix.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioItemSet implements Parcelable {
    /**
     * setId is an int, while playlistId is a long; both take part in equality.
     */
    public int setId;
    public String title;
    public String description;
    /**
     * A stored count; nothing here keeps it in step with any actual list of items.
     */
    public int itemCount;
    public long createdTime;
    public long playlistId;
    public String coverPath;

    public AudioItemSet() {
    }

    /**
     * Must mirror writeToParcel's order field by field.
     */
    public AudioItemSet(Parcel in) {
        this.setId = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.itemCount = in.readInt();
        this.createdTime = in.readLong();
        this.playlistId = in.readLong();
        this.coverPath = in.readString();
    }

    public static final Creator<AudioItemSet> CREATOR = new Creator<AudioItemSet>() {
        @Override
        public AudioItemSet createFromParcel(Parcel in) {
            return new AudioItemSet(in);
        }

        @Override
        public AudioItemSet[] newArray(int size) {
            return new AudioItemSet[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        // Only setId, playlistId and title count toward equality. A change to playlistId makes
        // two sets unequal, and the getClass check keeps subclasses unequal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioItemSet setBean = (AudioItemSet) o;
        if (this.setId != setBean.setId) return false;
        if (this.playlistId != setBean.playlistId) return false;
        // A null title equals only another null title.
        return this.title != null ? this.title.equals(setBean.title) : setBean.title == null;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, so equal sets always hash alike. For example,
        // setId 1, null title and playlistId 0 give 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
        int result = this.setId;
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        // The 64-bit id is folded into an int by XOR-ing its halves. For example, 0x100000002
        // gives 1 ^ 2 = 3.
        result = 31 * result + (int) (this.playlistId ^ (this.playlistId >>> 32));
        return result;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.setId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.itemCount);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.playlistId);
        dest.writeString(this.coverPath);
    }

    public final int getSetId() {
        return setId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final int getItemCount() {
        return itemCount;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final String getCoverPath() {
        return coverPath;
    }
}
