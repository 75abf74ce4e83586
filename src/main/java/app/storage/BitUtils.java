/*
 * Every directory getter creates its folder on the way through ensureDir and returns the path
 * string, so callers can write into the result at once. The ringtone and mix folders are built by
 * appending to getRootDir, which ensures the root first. The volume getters look roots up through
 * StorageHelper with the tracked application and fall back to NO_ROOT.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.util.AppUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage locations of the ringtone maker: its folders under the app's music directory (ringtone
 * output, mix output, conversions, temporary cuts) and the storage volume roots a path can lie on.
 */
public final class BitUtils {

    /**
     * Stands for a volume that is not mounted; no absolute path starts with it.
     */
    public static final String NO_ROOT = "//";

    private BitUtils() {
    }

    /**
     * The app's music folder, e.g. "/storage/emulated/0/Music/DJStudio/".
     */
    public static String getRootDir() {
        return ensureDir(AppUtils.getAppMusicDirectory());
    }

    /**
     * Where trimmed and merged ringtones are saved.
     */
    public static String getOutputDir() {
        return ensureDir(getRootDir() + "Ringtone/");
    }

    /**
     * Where mixes are saved.
     */
    public static String getMusicDirectory() {
        return ensureDir(getRootDir() + "Mix/");
    }

    /**
     * Private folder for previews and cut pieces; its files may be removed at any time.
     */
    public static String getTempDir() {
        return ensureDir(FileUtils.getAppDataDir() + "temp/");
    }

    /**
     * The file name of path without folder and extension: "/a/b.mp3" gives "b".
     */
    public static String getBaseName(String path) {
        return FileUtils.getFileName(path, false);
    }

    /**
     * The primary shared storage root.
     */
    public static String getInternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The first removable volume (SD card) root, or NO_ROOT.
     */
    public static String getExternalRoot() {
        return volumeRoot(1);
    }

    /**
     * The second removable volume (USB OTG) root, or NO_ROOT.
     */
    public static String getOtgRoot() {
        return volumeRoot(2);
    }

    /**
     * index counts into the list StorageHelper returns. With two paths, 1 gives the second path
     * and 2 gives NO_ROOT. Without a tracked application nothing is looked up.
     */
    private static String volumeRoot(int index) {
        Context context = ActivityTracker.getInstance().application;
        if (context == null) {
            return NO_ROOT;
        }
        ArrayList paths = StorageHelper.getStoragePaths(context);
        return index < paths.size() ? (String) paths.get(index) : NO_ROOT;
    }

    /**
     * The result of mkdirs is ignored, so the path is returned even when the folder could not be
     * made; the check runs again on every call.
     */
    private static String ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }
}
