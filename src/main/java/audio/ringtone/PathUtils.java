package audio.ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class PathUtils {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        String[] dirs = {"", "", "", ""};
        new HashSet<>(Arrays.asList(dirs));
    }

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
