/*
 * Triggers a MediaStore update after a file task changes a target. It asks for a scan only when
 * the task reports an update. It adds a renamed item's new path when that differs from the old
 * path. stop has no work, because each scan request is handed off to the platform and nothing is
 * held.
 */
package scanning;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import app.listener.ScanCallback;
import filetask.AccessTarget;
import model.Playable;
import model.PlayableBase;

/**
 * Progress listener of a file task: after a target's file was changed, moved or deleted, asks the
 * media scanner to scan its path (and a renamed item's new path) so MediaStore follows the change.
 */
public class MediaScanListener implements ScanCallback {

    public final Object owner;

    public MediaScanListener() {
        this(null);
    }

    public MediaScanListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void startScan(Context context, AccessTarget<? extends PlayableBase> target, boolean updated) {
        // Nothing is scanned unless the task reports a change and both the context and the target
        // are present.
        if (!updated || context == null || target == null) {
            return;
        }
        // A renamed item is scanned at its old path (so MediaStore drops it) and at its new one.
        String path = target.getPath();
        String newPath = target.getItem() instanceof Playable ? ((Playable) target.getItem()).getNewPath() : null;
        // An empty new path, or one equal to the old path, gives a single-path scan, so the same
        // file is not scanned twice.
        String[] paths = TextUtils.isEmpty(newPath) || newPath.equals(path)
                ? new String[]{path} : new String[]{path, newPath};
        // An empty old path suppresses the whole scan, even when a new path exists.
        if (!TextUtils.isEmpty(path)) {
            // The application context is passed, so the scanner connection does not hold the
            // caller's context; no mime types or callback are given.
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
    }

    @Override
    public void stop() {
    }
}
