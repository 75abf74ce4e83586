/*
 * Serializable record of one gift, passed whole between screens as an intent extra. Its identity
 * is the package name alone, so two entities with the same package are equal whatever their other
 * fields hold.
 */
package com.prisario.appwall;

import java.io.Serializable;

/**
 * One promoted app of the gift wall, as stored in the gift table: its place in the list, store
 * data, image URLs, per-placement show counters and the state worked out on the device (installed,
 * images cached).
 */
public class GiftEntity implements Serializable {
    /**
     * Fixed serialization version for the Serializable form used in intent extras.
     */
    private static final long serialVersionUID = 1L;

    /** Place in the list, from the _index column. */
    public int position;
    public String packageName;
    public String title;
    public String details;
    public String iconUrl;
    /** The store link the gift opens. */
    public String url;
    public String posterUrl;
    public String version;
    public String type;
    public String target;
    /** How often the user opened the gift (column clicked). */
    public int openCount;
    public int submitted;
    public int rateCount;
    public int dialogCount;
    public int listCount;
    public int sidebarCount;
    public int interstitialCount;
    public int bannerCount;
    /** The app is already on the device, so the gift is left out. */
    public boolean installed;
    public boolean iconCached;
    public boolean posterCached;
    /**
     * When set, the display page uses the text layout even if the poster is cached.
     */
    public boolean posterHidden;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        String other = ((GiftEntity) o).packageName;
        // Two null package names count as equal; hashCode gives 0 for them, which matches equals.
        return packageName != null ? packageName.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the fields useful in logs, leaving out URLs and counters.
        return "GiftEntity{position=" + position + ", packageName='" + packageName + "', title='" + title
                + "', openCount=" + openCount + ", installed=" + installed + "}";
    }
}
