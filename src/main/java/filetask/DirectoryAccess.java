/*
 * Deletes a media item's path for FileTask through StorageAccess.checkAccess. executeDirect
 * removes the path recursively with plain file access. executeWithContext deletes through
 * DocumentPaths and, for a directory, goes one indexed file at a time, checking the task's pause
 * and cancel state between files.
 */
package filetask;

import android.content.Context;

import app.media2.AudioItemSource;
import app.storage.DocumentPaths;
import app.util.AppUtils;
import media.MediaQuery;
import model.PlayableBase;

import com.android.billingclient.api.v_2;

import java.io.File;
import java.util.List;

public final class DirectoryAccess<T extends PlayableBase> extends StorageAccess<T> {

    public DirectoryAccess(AudioItemSource item) {
        super(item);
    }

    @Override
    public final boolean executeWithContext(Context context, FileTask executor) {
        String path = getPath();
        boolean deleted = false;
        File file = new File(path);
        if (file.exists()) {
            int failVolume = 0;
            if (file.isDirectory()) {
                // Only the file paths MediaQuery lists under this directory are deleted; an empty
                // list leaves the result false.
                List<String> paths = MediaQuery.getInstance().queryBucketPaths(path);
                if (!paths.isEmpty()) {
                    for (String filePath : paths) {
                        if (executor != null) {
                            executor.waitIfPaused();
                            v_2 cancelFlag = executor.cancelFlag;
                            if (cancelFlag != null && cancelFlag.b()) {
                                return false;
                            }
                        }
                        // Counts files whose deletion reported true, and the result is true if at
                        // least one did, so three of five deleted still gives true.
                        if (DocumentPaths.deleteFile(context, filePath)) {
                            failVolume++;
                        }
                    }
                    deleted = failVolume > 0;
                }
            } else {
                deleted = DocumentPaths.deleteFile(context, path);
            }
        }
        return deleted;
    }

    @Override
    public final boolean executeDirect(FileTask executor) {
        return AppUtils.deleteRecursively(getPath(), executor);
    }
}
