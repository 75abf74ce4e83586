/*
 * Supplies the ORDER BY tail for song queries and prunes a result list in place by the
 * exclude-by-duration and exclude-by-size preferences.
 */
package query;

import com.prisario.mix.data.AudioItem;

import java.util.Iterator;
import java.util.List;

import app.ui.AppPreferences;

/**
 * Shared rules for reading song lists from the audio table: a fixed order appended to the query,
 * and the user's "exclude short / small files" settings applied to the rows read.
 */
public final class QueryFilters {

    private QueryFilters() {
    }

    /**
     * Order clause for a song query: by title, ignoring case.
     */
    public static String getQuerySuffix() {
        // Starts with a space so it can be appended straight after a where clause; collate nocase
        // is SQLite's case-insensitive comparison.
        return " order by title collate nocase";
    }

    /**
     * Removes the songs shorter than the excluded duration or smaller than the excluded size,
     * when those settings are on (defaults 1000 ms and 10240 bytes, as the media scanner uses).
     */
    public static void applyTo(List<? extends AudioItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();
        boolean byDuration = prefs.getBoolean("key_exclude_music_by_duration", true);
        int minDuration = prefs.getInt("key_exclude_music_duration", 1000);
        boolean bySize = prefs.getBoolean("key_exclude_music_by_size", true);
        int minSize = prefs.getInt("key_exclude_music_size", 10 * 1024);
        // With both rules off the list is left untouched.
        if (!byDuration && !bySize) {
            return;
        }
        Iterator<? extends AudioItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            AudioItem item = iterator.next();
            // A song is dropped if either enabled rule fails. With the defaults, 800 ms is
            // dropped, and 5000 ms at 8192 bytes is dropped for size; 5000 ms at 20480 bytes
            // stays.
            if ((byDuration && item.durationMs < minDuration) || (bySize && item.fileSize < minSize)) {
                // The list must support removal through its iterator, or this throws
                // UnsupportedOperationException.
                iterator.remove();
            }
        }
    }

    /**
     * Same as {@link #applyTo(List)}.
     */
    public static void apply(List<? extends AudioItem> items) {
        applyTo(items);
    }
}
