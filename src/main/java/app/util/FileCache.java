package app.util;

import java.io.File;

import options.CacheRequest;
import resource.CacheWriter;

/**
 * A cache of files on disk, looked up by request key.
 */
public interface FileCache {

    /**
     * Returns the cached file for request, or null when there is none.
     */
    File get(CacheRequest request);

    /**
     * Stores the file that writer produces under request.
     */
    void put(CacheRequest request, CacheWriter writer);
}
