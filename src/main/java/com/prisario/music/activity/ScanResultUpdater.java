/*
 * Runs on the UI thread. It swaps the loaded folder sets into the activity's audioSets and tells
 * the adapter to rebind, so each row's song count is recomputed from the new list. A null list
 * leaves the current sets and rows untouched.
 */
package com.prisario.music.activity;

import java.util.ArrayList;
import java.util.List;

public final class ScanResultUpdater implements Runnable {
    public final ScanPathLoader loader;
    public final List list;

    public ScanResultUpdater(ScanPathLoader scanPathLoader, ArrayList arrayList) {
        this.loader = scanPathLoader;
        this.list = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.list;
        if (list != null) {
            ScanSettingActivity scanSettingActivity = this.loader.activity;
            // Within this code audioSets is changed only here, on the UI thread, so row binding
            // never sees a half-filled list.
            scanSettingActivity.audioSets.clear();
            ScanSettingActivity scanSettingActivity2 = this.loader.activity;
            scanSettingActivity2.audioSets.addAll(list);
            scanSettingActivity2.adapter.notifyDataSetChanged();
        }
    }
}
