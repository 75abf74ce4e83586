/*
 * Tests whether a path lies under one of the selected output folders or under the directory that
 * folder is mapped to.
 */
package app.filter;

import app.init.AppConfig;
import app.util.AppUtils;

/**
 * Matches files inside the app's own output folders (AppConfig.FOLDERS, chosen by the bits of the
 * mask: bit 0 the first folder, bit 1 the second, ...) or inside the folder each one is mapped to
 * in AppConfig.directories.
 */
public final class PathFilter {

    public final int mask;

    public PathFilter(int mask) {
        this.mask = mask;
    }

    public final boolean matches(String path) {
        // A null path matches nothing.
        if (path == null) {
            return false;
        }
        String[] folders = AppConfig.FOLDERS;
        for (int i = 0; i < folders.length; i++) {
            // Example: mask 5 (binary 101) checks folders 0 and 2 and skips folder 1.
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            String folder = AppUtils.getAppFilePath(folders[i]);
            if (isInside(path, folder) || isInside(path, AppConfig.directories.get(folder))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInside(String path, String folder) {
        if (folder == null || folder.isEmpty()) {
            return false;
        }
        // The trailing slash keeps sibling names from matching: folder /a/Mix does not match
        // /a/Mixes/x but does match /a/Mix/x.
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        return path.startsWith(prefix);
    }
}
