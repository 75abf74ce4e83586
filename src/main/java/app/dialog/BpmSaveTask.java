/*
 * Writes a BPM value to the bpm column of the row for the item's mediaId through AudioDao.
 * BpmDialog runs it on the IO pool whenever a value is applied.
 */
package app.dialog;

import android.content.ContentValues;

import com.prisario.mix.data.AudioItem;

import app.audiodb.AudioDao;

public final class BpmSaveTask implements Runnable {

    public final AudioItem item;
    public final float bpm;

    public BpmSaveTask(AudioItem item, float bpm) {
        this.item = item;
        this.bpm = bpm;
    }

    @Override
    public final void run() {
        AudioDao dao = AudioDao.getInstance();
        long mediaId = item.mediaId;
        ContentValues values = new ContentValues();
        values.put("bpm", Float.valueOf(bpm));
        dao.updateAudio(mediaId, values);
    }
}
