/*
 * Sorts FileItem objects by file name, case-insensitively; casting any other element type throws
 * ClassCastException.
 */
package audio.ringtone;

import app.model.FileItem;

import java.util.Comparator;

public final class TrackNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object other) {
        return ((FileItem) obj).file.getName().compareToIgnoreCase(((FileItem) other).file.getName());
    }
}
