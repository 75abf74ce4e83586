/*
 * Lists folder contents off the main thread and hands each result to a folder listener, while
 * following storage mount changes. loadRoots builds a root node whose children are the storage
 * volumes, and then loads it. loadFolder cancels the previous ListLoadTask and runs a new one on
 * the IO pool. That task lists and sorts the directory, then posts back to the main looper, where
 * the result is applied only if currentFolder has not changed since the task was created.
 * currentFolder must be set, normally by loadRoots, before reloadCurrent or saveScrollPosition
 * runs.
 */
package app.browser;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.p_2;

import app.callback.ListenerHolder;
import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.headset.util.CompatUtils;
import app.headset.util.ToastUtils;
import storage.StorageChangeListener;
import app.threads.ExecutorPools;
import app.util.AppUtils;

import audio.dj.mixer.music.mixer.R;

import com.android.billingclient.api.v_2;
import com.prisario.music.activity.ScanSettingActivity;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class FileBrowser implements StorageChangeListener {
    public final p_2 owner;
    public final FileComparator sorter;
    public final ThreadPoolExecutor executor;
    public final Handler mainHandler;
    public FolderNode currentFolder;
    public FolderListener listener;
    public ListenerHolder activity;
    public ListLoadTask loadTask;

    /**
     * Orders folders before non-folders, then by case-insensitive name. For example, a folder
     * "Zed" sorts ahead of a file "abc", and the folder "alpha" sorts ahead of the folder "Beta".
     * RootNode reports isFolder false, so it sorts with the files.
     */
    public static final class FileComparator implements Comparator<FileNode> {
        @Override
        public final int compare(FileNode n, FileNode n2) {
            if (n.isFolder() && !n2.isFolder()) {
                return -1;
            }
            if (!n.isFolder() && n2.isFolder()) {
                return 1;
            }
            return n.name.compareToIgnoreCase(n2.name);
        }
    }

    /**
     * Lists one folder on a worker thread, then applies the result on the main thread. The field
     * folder holds the currentFolder seen when loadFolder ran, and is used later to detect that
     * the user has navigated elsewhere. The field parent is the folder being listed.
     */
    public final class ListLoadTask implements Runnable {
        public final boolean animate;
        public final v_2 cancelToken;
        public final FolderNode folder;
        public final FolderNode parent;

        /**
         * The first argument is the current-folder snapshot and is stored in folder. The second is
         * the folder to list and is stored in parent.
         */
        public ListLoadTask(FolderNode target, FolderNode folder, boolean animate) {
            this.folder = target;
            this.parent = folder;
            this.animate = animate;
            this.cancelToken = new v_2(0);
        }

        @Override
        public final void run() {
            if (this.cancelToken.b()) {
                return;
            }
            List list;
            FolderNode target = this.parent;
            // A folder already marked loaded, such as the root from loadRoots, reuses its items
            // without touching the disk.
            if (target.loaded) {
                list = target.items;
            } else {
                File targetFile = new File(target.path);
                // A path that is not a directory ends the task silently, so no listener or toast
                // fires.
                if (!targetFile.isDirectory()) {
                    return;
                }
                ArrayList arrayList = new ArrayList();
                list = arrayList;
                // File.list returns null when the directory cannot be read, which leaves an empty
                // list.
                String[] files = targetFile.list();
                if (files != null) {
                    for (String str : files) {
                        File file = new File(targetFile, str);
                        // Entries for which owner.k returns null are left out of the listing.
                        FolderNode child = owner.k(target, file);
                        if (child != null) {
                            arrayList.add(child);
                        }
                    }
                }
                Collections.sort(arrayList, FileBrowser.this.sorter);
            }
            final List items = list;
            FileBrowser.this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // The token is checked again because a newer loadFolder call may have arrived
                    // while this post was pending.
                    if (!ListLoadTask.this.cancelToken.b()) {
                        // items is written while holding the node's own lock, the same lock
                        // loadRoots uses.
                        synchronized (ListLoadTask.this.parent) {
                            ListLoadTask.this.parent.items = items;
                        }
                        // Only apply the result if the browser has not moved on since the task started.
                        if (AppUtils.equalsNullable(ListLoadTask.this.folder, FileBrowser.this.currentFolder)) {
                            ListenerHolder callbacks = FileBrowser.this.activity;
                            if (callbacks != null) {
                                ScanSettingActivity activity = (ScanSettingActivity) callbacks.target;
                                FolderNode parentFolder = ListLoadTask.this.parent;
                                boolean empty = false;
                                activity.getClass();
                                // When an activity holder is attached, an empty folder shows a
                                // toast and the view stays where it is. currentFolder is not
                                // changed and the listener is not called. Without a holder, an
                                // empty folder is still entered.
                                if (CollectionUtils.size(parentFolder.items) == 0) {
                                    ToastUtils.showResource(activity, R.string.no_subfolders);
                                    empty = true;
                                }
                                if (empty) {
                                    return;
                                }
                            }
                            FileBrowser.this.currentFolder = ListLoadTask.this.parent;
                            FolderListener folderListener = FileBrowser.this.listener;
                            if (folderListener != null) {
                                folderListener.onFolderSelected(ListLoadTask.this.parent, ListLoadTask.this.animate);
                            }
                        }
                    }
                }
            });
        }
    }

    public FileBrowser(p_2 p2) {
        this.owner = p2;
        this.sorter = new FileComparator();
        this.executor = ExecutorPools.getIoPool();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Marks the previous task cancelled through its token before starting the new one, so that
     * only the latest request can change the view.
     */
    public final void loadFolder(FolderNode target, boolean animate) {
        ListLoadTask previous = this.loadTask;
        if (previous != null) {
            previous.cancelToken.a();
        }
        ListLoadTask loadTask = new ListLoadTask(this.currentFolder, target, animate);
        this.loadTask = loadTask;
        this.executor.execute(loadTask);
    }

    @Override
    public final void onStorageChanged() {
        Application application = ActivityTracker.getInstance().application;
        if (application != null) {
            loadRoots(application);
        }
    }

    /**
     * Navigates to the parent of the current folder with animation. It returns false at the top
     * level, where parent is null. It throws if currentFolder has not been set yet.
     */
    public final boolean reloadCurrent() {
        FolderNode node = this.currentFolder.parent;
        if (node == null) {
            return false;
        }
        loadFolder(node, true);
        return true;
    }

    /**
     * The listener list and the receiver are static and shared. The receiver is created only for
     * the first registration. If no Application is available, the listener is still added but no
     * receiver is registered.
     */
    public final void registerStorageReceiver() {
        ArrayList<StorageChangeListener> arrayList = StorageHelper.listeners;
        if (arrayList.contains(this)) {
            return;
        }
        arrayList.add(this);
        if (StorageHelper.broadcastReceiver == null) {
            Application application = ActivityTracker.getInstance().application;
            if (application == null) {
                return;
            }
            StorageHelper.broadcastReceiver = new StorageHelper.StorageBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.MEDIA_SHARED");
            intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            // Media broadcasts carry a file URI, and a filter with no data scheme would not match
            // intents that carry data.
            intentFilter.addDataScheme("file");
            CompatUtils.registerReceiverCompat(application, StorageHelper.broadcastReceiver, intentFilter);
        }
    }

    /**
     * Saves the first visible row's adapter position and its top pixel offset. For example, row 12
     * scrolled 30px up is stored as 12 and -30. An empty list stores 0 and 0.
     */
    public final void saveScrollPosition(LinearLayoutManager layoutManager) {
        int top = 0;
        View childAt = layoutManager.getChildAt(0);
        int position;
        if (childAt != null) {
            position = layoutManager.getPosition(childAt);
            top = childAt.getTop();
        } else {
            position = 0;
        }
        FolderNode folder = this.currentFolder;
        folder.scrollPosition = position;
        folder.scrollOffset = top;
    }

    /**
     * Replaces the whole tree. The new root is marked loaded with one child per storage path, so
     * the task that follows skips the disk. Setting currentFolder to the root first makes the
     * task's snapshot match, so the result is applied.
     */
    public final void loadRoots(Context context) {
        this.owner.getClass();
        ArrayList<String> storagePaths = StorageHelper.getStoragePaths(context);
        int sizeVal = CollectionUtils.size(storagePaths);
        FolderNode folderNode = new FolderNode(null);
        folderNode.setPath("/");
        folderNode.loaded = true;
        folderNode.setName(context.getString(R.string.directory));
        ArrayList<FileNode> arrayList = new ArrayList<>(sizeVal);
        synchronized (folderNode) {
            folderNode.items = arrayList;
        }
        for (int i = 0; i < storagePaths.size(); i++) {
            String str = storagePaths.get(i);
            FolderNode folderNode2 = new FolderNode(folderNode);
            folderNode2.setPath(str);
            // Index 0 is internal storage and index 1 is the plain sd_card string. Later indices
            // add a number: i=2 gives sd_card plus "1", and i=3 gives sd_card plus "2".
            String string = i == 0 ? context.getString(R.string.internal_storage) : i != 1 ? context.getString(R.string.sd_card) + (i - 1) : context.getString(R.string.sd_card);
            folderNode2.setName(string);
            folderNode2.iconRes = i == 0 ? R.drawable.vector_internal_storage : R.drawable.vector_sd_card;
            arrayList.add(folderNode2);
        }
        this.currentFolder = folderNode;
        loadFolder(folderNode, false);
    }

    /**
     * The receiver is unregistered only when the last listener leaves. If no Application is
     * available, the receiver stays registered.
     */
    public final void unregisterStorageReceiver() {
        if (StorageHelper.listeners.remove(this)) {
            int size = StorageHelper.listeners.size();
            if (size == 0 && StorageHelper.broadcastReceiver != null) {
                Context context = ActivityTracker.getInstance().application;
                if (context == null) {
                    return;
                }
                context.unregisterReceiver(StorageHelper.broadcastReceiver);
                StorageHelper.broadcastReceiver = null;
            }
        }
    }
}
