/*
 * Lists the paths of mounted storage volumes with the primary external storage directory first,
 * and keeps the last result in a static list. The volumes are queried by calling StorageManager's
 * getVolumePaths and getVolumeState through reflection. StorageBroadcastReceiver empties that list
 * so that the next call rescans, and it notifies every registered StorageChangeListener.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.storage.StorageManager;

import storage.StorageChangeListener;

import java.lang.reflect.Method;
import java.util.ArrayList;


public final class StorageHelper {

    public static StorageBroadcastReceiver broadcastReceiver;

    public static final ArrayList volumePaths = new ArrayList(2);

    public static ArrayList getStoragePaths(Context context) {
        // The cached list is used only after a receiver has been assigned, since the receiver is
        // what clears it. Callers get a copy, so they cannot change the cache.
        if (!volumePaths.isEmpty() && broadcastReceiver != null) {
            return new ArrayList(volumePaths);
        }
        ArrayList paths = new ArrayList();

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Any reflection failure is swallowed, and paths keeps whatever mounted volumes were added
        // before it.
        try {
            // 获取内部SD卡以及外部SD卡的路径
            Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            String[] paths0 = (String[]) getVolumePathsMethod.invoke(storageManager);
            if (paths0 != null) {
                Method mGetState = storageManager.getClass().getMethod("getVolumeState", String.class);
                for (String path : paths0) {
                    String state = (String) mGetState.invoke(storageManager, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
        }
        // 获取内部SD卡路径，通常为内置存储，其可能是指向外而非内置存储。
        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();


        // With primary A, scanned volumes [B, A] become [A, B], and an empty or failed scan yields
        // [A]. The remove step keeps A from appearing twice.
        if (paths.isEmpty()) {
            paths.add(internalPath);
        } else {
            // 移除internalPath，统一内外部
            paths.remove(internalPath);
            paths.add(0, internalPath);
        }

        volumePaths.clear();
        volumePaths.addAll(paths);
        return paths;
    }

    public static final ArrayList<StorageChangeListener> listeners = new ArrayList<>();

    public static class StorageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the cache forces the next getStoragePaths call to query the volumes again.
            volumePaths.clear();
            for (StorageChangeListener listener : listeners) {
                listener.onStorageChanged();
            }
        }
    }
}
