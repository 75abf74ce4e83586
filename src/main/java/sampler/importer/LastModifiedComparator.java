/*
 * Orders File objects by modification time, oldest first; a file without a readable time reports 0
 * and sorts to the front.
 */
package sampler.importer;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {

    @Override
    public int compare(Object file1, Object file2) {
        long lastModified1 = ((File) file1).lastModified();
        long lastModified2 = ((File) file2).lastModified();
        return Long.compare(lastModified1, lastModified2);
    }
}
