/*
 * Resolves the ringtone and mix save folders through BitUtils and tests whether a file belongs to
 * a list of folder paths.
 */
package audio.ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import app.storage.BitUtils;

public final class PathUtils {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        String[] dirs = {"", "", "", ""};
        new HashSet<>(Arrays.asList(dirs));
    }

    /**
     * Folder that trimmed and merged ringtones are saved to.
     */
    public static String getRingtoneSavePath() {
        return BitUtils.getOutputDir();
    }

    /**
     * Folder that mixes are saved to.
     */
    public static String getAppMusicSavePath() {
        return BitUtils.getMusicDirectory();
    }

    /**
     * True when an entry equals the file's path exactly, or when the file is not a directory and
     * its parent path equals the entry. With entry "/a/b", the file "/a/b/x.mp3" matches but the
     * folder "/a/b/c" does not. Comparison is plain string equality, so an entry with a trailing
     * slash never matches a parent.
     */
    public static boolean isInPathList(ArrayList<String> paths, File file) {
        Iterator it = paths.iterator();
        while (it.hasNext()) {
            String path = (String) it.next();
            if (path.equals(file.getPath())) {
                return true;
            }
            if (!file.isDirectory() && file.getParent().equals(path)) {
                return true;
            }
        }
        return false;
    }
}
