/*
 * Holds a type code, a name and an enabled flag as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order (type, name, enabled), and CREATOR lets Android
 * rebuild instances and arrays from a parcel.
 */
package com.prisario.mix.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LibraryOptions implements Parcelable {
    public boolean enabled;
    public String name;
    public int type;

    public LibraryOptions() {
    }

    public LibraryOptions(String str, int i, boolean z) {
        this.type = i;
        this.name = str;
        this.enabled = z;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public LibraryOptions(Parcel parcel) {
        this.type = parcel.readInt();
        this.name = parcel.readString();
        // The flag travels as an int: writeToParcel stores 1 or 0, and any nonzero value reads
        // back as true.
        this.enabled = parcel.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeInt(this.enabled ? 1 : 0);
    }

    public static final Creator<LibraryOptions> CREATOR = new Creator<LibraryOptions>() {
        @Override
        public LibraryOptions createFromParcel(Parcel parcel) {
            return new LibraryOptions(parcel);
        }

        @Override
        public LibraryOptions[] newArray(int i) {
            return new LibraryOptions[i];
        }
    };
}
