/*
 * Base for FileTask targets that turns one file operation into an access state: 0 for success, 1
 * for failure, 2 when document-tree access is needed. checkAccess tries the subclass's direct
 * operation first. It falls back to the document-based operation only for paths on secondary
 * storage once a document URI is stored.
 */
package filetask;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.media2.AudioItemSource;
import app.storage.PrefsHolder;
import common.BitUtils;
import model.PlayableBase;

import java.util.List;

public abstract class StorageAccess<T extends PlayableBase> implements AccessTarget<T> {

    public final T item;

    public StorageAccess(AudioItemSource item) {
        this.item = (T) item;
    }

    @Override
    public final T getItem() {
        return item;
    }

    @Override
    public final int checkAccess(Context context, boolean needPrompt, FileTask executor) {
        String path = getPath();
        if (TextUtils.isEmpty(path)) {
            return 1;
        }
        // On Android 11 and later without legacy or all-files access, neither operation is
        // attempted.
        if (Build.VERSION.SDK_INT >= 30) {
            boolean hasPermission = Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
            // Without legacy storage or all-files access the result depends on requiresScope
            if (!hasPermission) {
                if (requiresScope(context)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        if (executeDirect(executor)) {
            return 0;
        }
        // Fewer than two storage volumes leaves no secondary storage to fall back on, so the
        // direct failure stands.
        List<?> volumes = BitUtils.getStorageVolumes(context);
        if (volumes.isEmpty() || volumes.size() < 2) {
            return 1;
        }
        if (!isUnderPath(BitUtils.getSecondaryStoragePath(context))) {
            return 1;
        }
        if (TextUtils.isEmpty(PrefsHolder.getInstance().preferences.getString("key_document_uri", null))) {
            return 2;
        }
        boolean success = executeWithContext(context, executor);
        // A failed document attempt returns 2 only when prompting is allowed; with needPrompt
        // false the same failure gives 1.
        if (!success && needPrompt) {
            return 2;
        }
        return success ? 0 : 1;
    }

    /**
     * Defaults to false, so unless a subclass overrides it, an Android 11+ check without those
     * permissions returns 1.
     */
    public boolean requiresScope(Context context) {
        return false;
    }

    public abstract boolean executeWithContext(Context context, FileTask executor);

    public abstract boolean executeDirect(FileTask executor);

    @Override
    public String getPath() {
        return item.getPath();
    }

    public boolean isUnderPath(String dir) {
        return getPath().startsWith(dir);
    }
}
