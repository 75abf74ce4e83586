/*
 * Parcelable track record holding tag metadata, audio format fields and lyrics. The Parcel
 * constructor and writeToParcel read and write the same twenty instance fields in the same order,
 * and copyFrom copies those same fields, so a new field must be added to all three. Identity rests
 * on filePath alone: equals and hashCode ignore every other field. The static currentIndex and
 * playCount are shared by all instances and are not used within this class.
 */
package com.prisario.mix.data;

import app.util.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioItem implements Parcelable {
    public static int currentIndex = -1;
    public static int playCount = 0;


    public long mediaId; // 媒体 ID
    public String path; // 地址
    // 标题
    public String title;
    public long fileSize;
    // 艺人
    public String artist;
    public String filePath;
    // 文件夹
    public String folder;
    // 年份
    public int year;
    // 轨道
    public int trackNumber;
    // 添加时间
    public long dateAdded;
    public long albumId;

    public int durationMs;
    /**
     * initialBpm and bpm are stored separately; nothing in this class relates one to the other.
     */
    public float initialBpm;
    public float bpm;
    public String albumName;
    public int bitrate;        // 比特率
    public int channels;       // 声道数
    public int sampleRate;     // 采样率
    public int encoding;       // 编码格式
    public String lyrics;      // 歌词

    /**
     * Placeholder track with id -1, empty filePath and path, and artist and albumName set to
     * "Unknown". Fields not set here stay 0 or null.
     */
    public static final AudioItem defaultItem = new AudioItem();

    static {
        defaultItem.mediaId = -1;
        defaultItem.title = "Track";
        defaultItem.filePath = "";
        defaultItem.durationMs = 0;
        defaultItem.fileSize = 0;
        defaultItem.bpm = 0;
        defaultItem.path = "";
        defaultItem.artist = "Unknown";
        defaultItem.albumName = "Unknown";
    }

    public AudioItem() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; one field out of place shifts every later
     * value.
     */
    public AudioItem(Parcel in) {
        mediaId = in.readLong();
        title = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        durationMs = in.readInt();
        dateAdded = in.readLong();
        path = in.readString();
        artist = in.readString();
        albumName = in.readString();
        folder = in.readString();
        albumId = in.readLong();
        initialBpm = in.readFloat();
        bpm = in.readFloat();
        trackNumber = in.readInt();
        year = in.readInt();
        bitrate = in.readInt();
        channels = in.readInt();
        sampleRate = in.readInt();
        encoding = in.readInt();
        lyrics = in.readString();
    }

    public AudioItem copy() {
        // Copies the twenty fields into a new item; String fields end up referring to the same
        // objects.
        AudioItem audioItem = new AudioItem();
        audioItem.copyFrom(this);
        return audioItem;
    }

    public final void copyFrom(AudioItem item) {
        // All twenty fields are overwritten, including with null or 0, so nothing from the old
        // state survives.
        this.mediaId = item.mediaId;
        this.title = item.title;
        this.filePath = item.filePath;
        this.fileSize = item.fileSize;
        this.durationMs = item.durationMs;
        this.dateAdded = item.dateAdded;
        this.path = item.path;
        this.artist = item.artist;
        this.albumName = item.albumName;
        this.folder = item.folder;
        this.albumId = item.albumId;
        this.initialBpm = item.initialBpm;
        this.bpm = item.bpm;
        this.trackNumber = item.trackNumber;
        this.year = item.year;
        this.bitrate = item.bitrate;
        this.channels = item.channels;
        this.sampleRate = item.sampleRate;
        this.encoding = item.encoding;
        this.lyrics = item.lyrics;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeInt(durationMs);
        dest.writeLong(dateAdded);
        dest.writeString(path);
        dest.writeString(artist);
        dest.writeString(albumName);
        dest.writeString(folder);
        dest.writeLong(albumId);
        dest.writeFloat(initialBpm);
        dest.writeFloat(bpm);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeInt(bitrate);
        dest.writeInt(channels);
        dest.writeInt(sampleRate);
        dest.writeInt(encoding);
        dest.writeString(lyrics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass, so a subclass instance can compare equal to a plain
        // AudioItem.
        if (!(o instanceof AudioItem)) return false;

        AudioItem audioItem = (AudioItem) o;
        // Only filePath decides equality. For example, items with mediaId 5 and 9 but the same
        // filePath are equal, so sets and maps treat them as one track.
        return AppUtils.equalsNullable(filePath, audioItem.filePath);
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field as equals, giving 0 for a null filePath.
        return filePath != null ? filePath.hashCode() : 0;
    }

    public final String getTitle() {
        return title;
    }

    public final String getArtist() {
        return artist;
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final float getBpm() {
        return bpm;
    }

    public final int getEncoding() {
        return encoding;
    }

    @Override
    public String toString() {
        // Shows only mediaId and title.
        return "AudioItem{" +
                "mId=" + mediaId +
                ", mTitle='" + title + '\'' +
                '}';
    }

}
