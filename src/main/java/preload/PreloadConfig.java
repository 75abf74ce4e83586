/*
 * Holds one raw ArrayList, empty at creation; the field is final.
 */
package preload;

import java.util.ArrayList;

/** The placement groups that are preloaded. */
public final class PreloadConfig {
    public final ArrayList groupNames = new ArrayList();
}
