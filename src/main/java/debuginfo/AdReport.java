/*
 * Collects the ad configuration for the diagnostic report. copyFlags turns a SparseBooleanArray
 * into readable entries, and toString renders every field on one line.
 */
package debuginfo;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

/**
 * The ad set-up as recorded for the diagnostic report; flags are kept as "type-value" lines.
 */
public final class AdReport {
    public boolean debug;
    public boolean enabled;
    public long timeout;
    public int interval;
    public final ArrayList<String> adTypeFlags = new ArrayList<>();
    public final ArrayList<String> extraAdTypeFlags = new ArrayList<>();
    public final ArrayList<String> adTypeValues = new ArrayList<>();

    /** Appends each entry of the flags as "key-value" to the list. */
    public static void copyFlags(SparseBooleanArray flags, ArrayList<String> out) {
        // Entries are read in ascending key order, so key 2 true and key 5 false add "2-true" then
        // "5-false". Entries already in the list are kept.
        for (int i = 0; i < flags.size(); i++) {
            out.add(flags.keyAt(i) + "-" + flags.valueAt(i));
        }
    }

    @Override
    public String toString() {
        return "AdReport{debug=" + debug + ", enabled=" + enabled + ", timeout=" + timeout
                + ", interval=" + interval + ", adTypeFlags=" + adTypeFlags
                + ", extraAdTypeFlags=" + extraAdTypeFlags + ", adTypeValues=" + adTypeValues + "}";
    }
}
