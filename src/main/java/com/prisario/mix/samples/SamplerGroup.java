/*
 * Parcelable group of sampler entries holding a name, description, image path, tag, file name and
 * a list of SamplerItem values. Equality and hash code use only the name, so two groups with the
 * same name but different items are equal, and so are two groups whose names are both null.
 */
package com.prisario.mix.samples;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SamplerGroup implements Parcelable {

    public final ArrayList items;
    public String name;
    public String description;
    public String imagePath;
    public String tag;
    public String fileName;

    public SamplerGroup() {
        items = new ArrayList();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        SamplerGroup other = (SamplerGroup) obj;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings and then the item list; the Parcel constructor must read them
        // back in exactly this order.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.imagePath);
        dest.writeString(this.tag);
        dest.writeString(this.fileName);
        // writeTypedList expects Parcelable entries, and the reader rebuilds them with
        // SamplerItem.CREATOR.
        dest.writeTypedList(this.items);
    }

    public SamplerGroup(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.imagePath = in.readString();
        this.tag = in.readString();
        this.fileName = in.readString();
        this.items = in.createTypedArrayList(SamplerItem.CREATOR);
    }

    public static final Parcelable.Creator<SamplerGroup> CREATOR = new Parcelable.Creator<SamplerGroup>() {
        @Override public final SamplerGroup createFromParcel(Parcel source) {return new SamplerGroup(source);}

        @Override public final SamplerGroup[] newArray(int size) {return new SamplerGroup[size];}
    };
}
