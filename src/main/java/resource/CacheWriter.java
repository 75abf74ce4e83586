package resource;

import java.io.File;

/**
 * Writes the data of a cache entry into the file a FileCache hands it.
 */
public interface CacheWriter {

    /**
     * Returns true when file now holds the complete data.
     */
    boolean write(File file);
}
