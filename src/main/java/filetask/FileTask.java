/*
 * Runs a batch of access targets as a Runnable and stays registered in the static tasks map, where
 * getTask can find it, until run returns. Progress, per-item results and the final success list
 * are posted to the main looper. On Android 11 and later without legacy or all-files storage, a
 * batch led by a DirectoryAccess goes to a URI permission screen instead of the per-item loop.
 * Otherwise each target is checked in order, waiting while paused and stopping on the cancel flag.
 * Before Android 11 a target can be retried once after the access latch is released.
 */
package filetask;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.appcompat.app.a0_2;
import androidx.appcompat.widget.u0_2;

import app.headset.util.ActivityTracker;
import app.headset.util.ObjectCache;
import app.listener.ScanCallback;
import app.storage.StorageVolumeHelper;
import app.util.AppUtils;
import common.BitUtils;
import media.FileTypes;
import media.MediaQuery;
import model.PlayableBase;

import com.android.billingclient.api.v_2;
import com.prisario.file.dialog.ActivityScopeAccredit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileTask implements Runnable {

    /**
     * Read and written only under the FileTask class lock; run adds this task on entry and removes
     * it on each of its three return paths.
     */
    public static final SparseArray<FileTask> tasks = new SparseArray(1);
    public final int taskId;
    public final BitUtils executor;
    public final v_2 cancelFlag;
    public final Context context;
    public final List<AccessTarget<? extends PlayableBase>> accessors;
    public final AtomicBoolean cancelled;
    public final Handler handler;
    public final CountDownLatch accessLatch;
    public Listener resultListener;
    public ScanCallback progressListener;
    public boolean needsScope;
    public CountDownLatch permissionLatch;
    public CountDownLatch pauseLatch;

    public FileTask(Context context, ArrayList<AccessTarget<? extends PlayableBase>> accessors) {
        this.context = context;
        this.accessors = accessors;
        executor = new BitUtils(8);
        handler = new Handler(Looper.getMainLooper());
        // Uptime in milliseconds narrowed to int, so only its low 32 bits are kept.
        taskId = (int) SystemClock.elapsedRealtime();
        cancelFlag = new v_2(0);
        cancelled = new AtomicBoolean(false);
        // While accessLatch is still open, checkAccess runs with prompting allowed, and a state of
        // 2 makes run block on this latch before retrying.
        accessLatch = new CountDownLatch(1);
        pauseLatch = new CountDownLatch(1);
    }

    public static FileTask getTask(int taskId) {
        synchronized (FileTask.class) {
            FileTask task = tasks.get(taskId);
            return task;
        }
    }

    public void notifyResult(List results) {
        handler.post(new a0_2(3, this, results));
    }

    /**
     * Blocks only while the cancelled flag is set; if the current latch was already released, a
     * fresh one is made so this pause waits again. An exception from await is printed and the
     * method returns.
     */
    public void waitIfPaused() {
        if (cancelled.get()) {
            try {
                if (pauseLatch.getCount() > 0) {
                    pauseLatch.await();
                } else {
                    pauseLatch = new CountDownLatch(1);
                    pauseLatch.await();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        synchronized (FileTask.class) {
            tasks.put(taskId, this);
        }
        List<AccessTarget<? extends PlayableBase>> successTasks = new ArrayList<>();
        int size = accessors.size();
        if (size <= 0) {
            notifyResult(successTasks);
            synchronized (FileTask.class) {
                tasks.remove(taskId);
            }
            return;
        }
        boolean needInterrupt = false;
        if (Build.VERSION.SDK_INT >= 30) {
            // Only the first accessor's type decides whether the whole batch takes the URI
            // permission path below.
            boolean hasPermission = Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();

            if (!hasPermission && accessors.get(0) instanceof DirectoryAccess) {
                needsScope = false;
                List<Uri> deleteUris = new ArrayList<>();
                for (AccessTarget<? extends PlayableBase> accessor : accessors) {
                    Uri uri = ((PlayableBase) accessor.getItem()).getUri();
                    // Items with neither their own URI nor a MediaStore row are deleted directly:
                    // failures are left out of the result and successes set needsScope. Items with
                    // a URI are queued for the permission request and counted as successes.
                    if (uri == null && (uri = getMediaUri(ActivityTracker.getInstance().application, accessor.getPath())) == null) {
                        if (!AppUtils.deleteRecursively(accessor.getPath(), this)) {
                            continue;
                        }
                        needsScope = true;
                    } else {
                        deleteUris.add(uri);
                    }
                    successTasks.add(accessor);
                }
                if (progressListener != null) {
                    for (AccessTarget<? extends PlayableBase> accessor : accessors) {
                        progressListener.stop();
                    }
                }
                try {
                    if (!deleteUris.isEmpty()) {
                        // The latch is created once per task, so once it has been counted down no
                        // second permission screen is launched.
                        if (permissionLatch == null) {
                            permissionLatch = new CountDownLatch(1);
                        }
                        if (permissionLatch.getCount() > 0L) {
                            Intent intent = new Intent(context, ActivityScopeAccredit.class);
                            // The URI list travels through ObjectCache while only the task id and
                            // permission type 1 go as extras; the thread then blocks until
                            // permissionLatch is counted down.
                            ObjectCache.put(deleteUris, "key_scope_delete_uris");
                            intent.putExtra("key_task_id", taskId);
                            intent.putExtra("key_permission_type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            permissionLatch.await();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressListener != null) {
                    for (AccessTarget<? extends PlayableBase> accessor : successTasks) {
                        progressListener.startScan(context, accessor, needsScope);
                    }
                }
                // When no item was deleted directly, an empty list is reported, even though
                // startScan above already ran for each success.
                if (!needsScope) {
                    successTasks = new ArrayList<>();
                }
                notifyResult(successTasks);
                needInterrupt = true;
            }
        }
        if (needInterrupt) {
            synchronized (FileTask.class) {
                tasks.remove(taskId);
            }
            return;
        }
        // A ProgressNotifier with 0 finished always starts the progress dialog.
        handler.post(new ProgressNotifier(this, 0, size));
        for (int i = 0; i < size; ++i) {
            AccessTarget<? extends PlayableBase> target = accessors.get(i);
            // Checked only before each target; the access classes also check the flag while they
            // work.
            if (cancelFlag.b()) {
                break;
            }
            waitIfPaused();
            if (progressListener != null) {
                progressListener.stop();
            }
            int state = target.checkAccess(context, accessLatch.getCount() > 0L, this);
            handler.post(new ProgressNotifier(this, i, size));
            waitIfPaused();
            // Below Android 11, a state of 2 (no stored document URI, or a failed attempt with
            // prompting) posts a main-thread runnable and waits on accessLatch. The target is then
            // checked once more with prompting off; if the latch was already released, the 2
            // stands as a failure.
            if (Build.VERSION.SDK_INT < 30) {
                if (2 == state) {
                    boolean process = false;
                    try {
                        if (accessLatch.getCount() > 0) {
                            handler.post(new u0_2(this, 7));
                            accessLatch.await();
                            process = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (process) {
                        waitIfPaused();
                        handler.post(new ProgressNotifier(this, i, size));
                        state = target.checkAccess(context, false, this);
                    }
                }
            }
            boolean success = state == 0;
            if (success) {
                successTasks.add(target);
            }
            handler.post(new ResultNotifier(this, target, i, size));
            if (progressListener != null) {
                progressListener.startScan(context, target, success);
            }
        }
        handler.post(new ProgressNotifier(this, size, size));
        notifyResult(successTasks);
        synchronized (FileTask.class) {
            tasks.remove(taskId);
        }
    }

    /**
     * Finds the MediaStore files-table _id for an absolute path and builds a content URI in the
     * collection that matches the file's category. Returns null when no row is found or the query
     * throws.
     */
    private Uri getMediaUri(Application application, String path) {
        long id = 0L;
        try {
            ContentResolver resolver = application.getContentResolver();
            Cursor cursor = resolver.query(MediaQuery.filesUri, new String[]{"_id"}, "_data=?", new String[]{path}, null);
            if (cursor != null) {
                // With several matching rows, the last row's id is kept.
                while (cursor.moveToNext()) {
                    id = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id == 0) {
            return null;
        }
        int type = FileTypes.getFileType(path).category;
        String volumeName = StorageVolumeHelper.getStorageVolumeName(application, path);
        // Category 1 picks audio, 2 video and 4 images, and anything else the generic files
        // collection; for example, an audio row with id 42 becomes that volume's audio collection
        // URI with /42 appended.
        Uri uri = type == 1 ? MediaStore.Audio.Media.getContentUri(volumeName) : type == 2 ? MediaStore.Video.Media.getContentUri(volumeName) : type == 4 ? MediaStore.Images.Media.getContentUri(volumeName) : MediaStore.Files.getContentUri(volumeName);
        return ContentUris.withAppendedId(uri, id);
    }

    public abstract static class Listener<T extends PlayableBase> {
        public abstract void onResult(int taskId, List<T> result);
    }
}
