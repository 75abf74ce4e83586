/*
 * Background task started by ScanSettingActivity.onDone. It loads the folder sets and gives any
 * description lacking a trailing "/" one, then hands the list to ScanResultUpdater on the UI
 * thread. The descriptions are rewritten here, before the list reaches the activity.
 */
package com.prisario.music.activity;

import audio.util.CommonUtils;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.Iterator;

import app.audiodb.PlaylistQueryDao;

public final class ScanPathLoader implements Runnable {
    public final ScanSettingActivity activity;

    public ScanPathLoader(ScanSettingActivity scanSettingActivity) {
        this.activity = scanSettingActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs on the IO pool, not the UI thread.
        ArrayList folders = PlaylistQueryDao.getInstance().getFolders();
        Iterator it = folders.iterator();
        while (it.hasNext()) {
            AudioItemSet audioItemSet = (AudioItemSet) it.next();
            String path = audioItemSet.description;
            // Null descriptions are left as they are; getFolderSummary skips them.
            if (path != null && !path.endsWith("/")) {
                audioItemSet.description = CommonUtils.appendTwo(new StringBuilder(), audioItemSet.description, "/");
            }
        }
        this.activity.runOnUiThread(new ScanResultUpdater(this, folders));
    }
}
