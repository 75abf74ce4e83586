/*
 * A plain pair of strings made Parcelable so it can travel in intents and bundles, rebuilt on the
 * other side by CREATOR through the Parcel constructor.
 */
package com.prisario.mix.samples;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sample of a sampler group: its title and where its sound is. The url is an http(s)
 * download address (the file lives at MediaHelper.samplerPath(url) once downloaded), an
 * "import/..." path of an imported sound, or an asset path; players resolve it the same way.
 */
public class SamplerItem implements Parcelable {
    public String title;
    public String url;

    public SamplerItem() {
    }

    /**
     * Either field comes back null if it was written as null.
     */
    public SamplerItem(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    @Override
    public final int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    /** Written in the order the Parcel constructor reads. */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    @Override
    public String toString() {
        return "SamplerItem{title=" + title + ", url=" + url + "}";
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items, so it must stay public
     * and static.
     */
    public static final Parcelable.Creator<SamplerItem> CREATOR = new Parcelable.Creator<SamplerItem>() {
        @Override
        public SamplerItem createFromParcel(Parcel source) {
            return new SamplerItem(source);
        }

        @Override
        public SamplerItem[] newArray(int size) {
            return new SamplerItem[size];
        }
    };
}
