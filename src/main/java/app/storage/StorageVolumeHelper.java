/*
 * Picks the MediaStore volume name for a path: the secondary volume when the path starts with the
 * SD card path, else the primary one.
 */
package app.storage;

import android.app.Application;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.BitUtils;

public final class StorageVolumeHelper {
    // Returns the secondary volume name for paths on the SD card, else the primary one.
    public static String getStorageVolumeName(Application application, String str) {
        String storageVolumeName = null;
        String storageVolumeName2 = null;
        // Names containing "primary" count as primary; if several other volumes exist, the last
        // one listed wins, and either name stays null if none matches.
        for (String volumeName : MediaStore.getExternalVolumeNames(application)) {
            if (volumeName.contains("primary")) {
                storageVolumeName = volumeName;
            } else {
                storageVolumeName2 = volumeName;
            }
        }
        String sdCardPath = BitUtils.getSdCardPath(application);
        // An empty SD card path always selects the primary name.
        return (TextUtils.isEmpty(sdCardPath) ? false : str.startsWith(sdCardPath)) ? storageVolumeName2 : storageVolumeName;
    }
}
