/*
 * Moves or renames a file from the item's path to its new path. executeDirect uses File.renameTo,
 * and executeWithContext uses the Storage Access Framework, which StorageAccess.checkAccess tries
 * after the direct attempt fails for a path on secondary storage. Both return false early when the
 * source file is missing or the task's cancel flag is set. Success is reported only if the new
 * path exists afterwards.
 */
package filetask;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import app.media2.AudioItemSource;
import app.storage.DocumentPaths;
import model.Playable;

import com.android.billingclient.api.v_2;

import java.io.File;

public class RenameAccess<T extends Playable> extends StorageAccess<T> {

    public RenameAccess(AudioItemSource item) {
        super(item);
    }

    @Override
    public final boolean executeWithContext(Context context, FileTask executor) {
        T item = this.getItem();
        try {
            String oldPath = item.getPath();
            String newPath = item.getNewPath();
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return false;
            }
            File newFile = new File(newPath);
            String newName = newFile.getName();
            if (executor != null) {
                executor.waitIfPaused();
                v_2 cancelFlag = executor.cancelFlag;
                if (cancelFlag != null && cancelFlag.b()) {
                    return false;
                }
            }
            // A missing destination parent is created one level deep, as a directory document
            // inside its grandparent's document URI.
            if (!newFile.getParentFile().exists()) {
                File newParentDir = newFile.getParentFile();
                Uri grandParentUri = Uri.parse(DocumentPaths.toDocumentUri(context, newParentDir.getParent()));
                DocumentsContract.createDocument(context.getContentResolver(), grandParentUri,
                        DocumentsContract.Document.MIME_TYPE_DIR, newParentDir.getName());
            }
            ContentResolver resolver = context.getContentResolver();
            Uri oldUri = Uri.parse(DocumentPaths.toDocumentUri(context, oldPath));
            Uri oldParent = Uri.parse(DocumentPaths.toDocumentUri(context, oldFile.getParent()));
            Uri newParent = Uri.parse(DocumentPaths.toDocumentUri(context, newFile.getParent()));
            // A change within the same folder, or a device below Android 7.0 where moveDocument is
            // not available, is a plain rename. Otherwise the document is moved to the new parent
            // and then renamed at the URI the move returns.
            if (oldParent.equals(newParent) || Build.VERSION.SDK_INT < 24) {
                DocumentsContract.renameDocument(resolver, oldUri, newName);
            } else {
                //需先文件移动，再文件重命名
                Uri middleUri = DocumentsContract.moveDocument(resolver, oldUri, oldParent, newParent);
                DocumentsContract.renameDocument(resolver, middleUri, newName);
            }
            newFile = new File(newPath);
            // Success is judged only by whether the new path exists as a File; any exception is
            // printed and reported as false.
            return newFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean executeDirect(FileTask executor) {
        String path = getPath();
        File oldFile = new File(path);
        if (!oldFile.exists()) {
            return false;
        }
        String newPath = getItem().getNewPath();
        if (executor != null) {
            executor.waitIfPaused();
            v_2 cancelFlag = executor.cancelFlag;
            if (cancelFlag != null && cancelFlag.b()) {
                return false;
            }
        }
        if (!oldFile.renameTo(new File(newPath))) {
            return false;
        }
        File newFile = new File(newPath);
        return newFile.exists();
    }

    @Override
    public final boolean isUnderPath(String dir) {
        T item = getItem();
        return item.getPath().startsWith(dir) || item.getNewPath().contains(dir);
    }
}
