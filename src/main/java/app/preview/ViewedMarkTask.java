/*
 * Marks every audio row with state 0 that is not yet viewed as viewed, then posts a scan event to
 * the merge queue.
 */
package app.preview;

import android.content.ContentValues;

import app.audio.player.MergeQueue;
import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioUpdater;
import scanning.MediaScanListener;

import com.prisario.ringtone.activity.AudioOutputActivity;

public final class ViewedMarkTask implements Runnable {
	public ViewedMarkTask() {
	}

	@Override
	public final void run() {
        int v = AudioOutputActivity.DEFAULT_TYPE;
        AudioDaoBase dao = AudioUpdater.getInstance();
		ContentValues values = new ContentValues();
		values.put("viewed", 1);
        try {
            // Update failures are swallowed; the database helper is still released and the event
            // is still posted.
            dao.getDatabase().update("audio", values, "state = 0 and viewed = 0", null);
        } catch (Exception e) {
        } finally {
            dao.release();
        }
		MergeQueue pool = MergeQueue.getInstance();
		MediaScanListener event = new MediaScanListener(null);
        pool.postEvent(event);
	}
}
