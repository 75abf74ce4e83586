/*
 * Media item that adds a file name, extension, MIME type, a second volume, a position and an
 * original path to the fields inherited from AudioItem. It crosses component boundaries as a
 * Parcelable: writeToParcel lets the base class write first, then appends its own six fields, and
 * the Parcel constructor reads them back in that same order. copy builds an independent instance
 * by pulling base fields through copyFrom and then assigning the subclass fields.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mix.data.AudioItem;

public class Audio extends AudioItem {
    public String fileName;
    public String extension;
    public String mimeType;

    public float volume2 = 1.f;  // default 1
    public int position;
    /**
     * The source file's path once the audio has been converted to a WAV copy for editing.
     */
    public String originalPath;

    public Audio() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, after super has consumed the base
     * fields; any mismatch shifts every later value.
     */
    public Audio(Parcel in) {
        super(in);
        fileName = in.readString();
        extension = in.readString();
        mimeType = in.readString();
        volume2 = in.readFloat();
        position = in.readInt();
        originalPath = in.readString();
    }

    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    /**
     * Builds a placeholder with mediaId -1, empty paths and zero size and duration; extension,
     * mimeType and originalPath stay null, so getNameWithExtension returns just "Unknown".
     */
    public static Audio createDefault() {
        Audio a = new Audio();
        a.mediaId = -1L;
        a.title = "Unknown";
        a.filePath = "";
        a.fileSize = 0L;
        a.durationMs = 0;
        a.fileName = "";
        a.path = "";
        a.artist = "artist";
        a.albumName = "album";
        a.year = 1;
        a.bitrate = 4;
        a.channels = 0;
        return a;
    }

    @Override
    public String toString() {
        return "Audio{"
                + "id=" + mediaId
                + ", title='" + title + '\''
                + ", extension=" + extension
                + ", data='" + filePath + '\''
                + ", size=" + fileSize
                + ", duration=" + durationMs
                + ", audioType=" + year
                + ", state=" + channels
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fileName);
        dest.writeString(extension);
        dest.writeString(mimeType);
        dest.writeFloat(volume2);
        dest.writeInt(position);
        dest.writeString(originalPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With title "Bell" and extension "mp3" this gives "Bell.mp3"; a null extension yields the
     * bare title, while an empty one still adds a trailing dot.
     */
    public String getNameWithExtension() {
        if (extension != null)
            return title + "." + extension;
        return title;
    }

    /**
     * copyFrom fills the inherited fields, and the subclass fields are then assigned individually.
     */
    @Override
    public Audio copy() {
        Audio audio = new Audio();
        audio.copyFrom(this);
        audio.fileName = fileName;
        audio.extension = extension;
        audio.mimeType = mimeType;
        audio.volume2 = volume2;
        audio.position = position;
        audio.originalPath = originalPath;
        return audio;
    }
}
