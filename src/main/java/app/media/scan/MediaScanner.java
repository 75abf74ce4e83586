/*
 * Reconciles the app's audio table with MediaStore. It reads external audio rows into AudioItems
 * and drops items whose files are missing, that fall outside the scope folders, or that fail the
 * duration and size preferences. It then diffs the rest by path against stored rows, deleting,
 * inserting and updating in SQLite transactions. Afterwards the two track queues are patched for
 * inserts and pruned of deletes, listeners are notified, and the counts are returned.
 */
package app.media.scan;

import app.audio.player.MergeQueue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.event.AudioItemNameEvent;
import app.filter.PathFilter;
import app.headset.util.FileUtils;
import app.scan.MediaScanManager;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.util.AppUtils;
import cover.PlaylistManager;
import playqueue.QueueController;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MediaScanner {

    /**
     * Despite the name, a non-empty list narrows the scan: MediaStore items and stored rows whose
     * paths are under none of these folders are dropped before diffing, so stored rows outside
     * them are neither deleted nor updated; null or empty means no restriction.
     */
    public final List<String> excludedFolders;

    public MediaScanner(List<String> excludedFolders) {
        this.excludedFolders = excludedFolders;
    }

    /**
     * Returns an all-zero result when external storage is not mounted or the query fails.
     * useModifiedTime picks the timestamp source: the scaled DATE_MODIFIED column when true, the
     * file's own lastModified when false.
     */
    public ScanResult scanMedia(Application app, boolean useModifiedTime) {
        ScanResult stats = new ScanResult();

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return stats;
        }

        // Paths this filter matches take their title from the file name and are kept, never
        // deleted, even when they fail the duration or size limits.
        PathFilter extFilter = new PathFilter(7);
        String musicRoot = AppUtils.getMusicDirectory();
        PathTypeClassifier typeClassifier = new PathTypeClassifier();

        String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_MUSIC
        };

        List<AudioItem> fromMediaStore = null;
        Cursor cursor = null;
        try {
            fromMediaStore = new ArrayList<>();
            SystemClock.elapsedRealtime();

            cursor = app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.SIZE + " > 0", null, null);
            if (cursor != null) {
                boolean scoped = Build.VERSION.SDK_INT >= 30;

                while (cursor.moveToNext()) {
                    AudioItem item = new AudioItem();
                    item.mediaId = cursor.getLong(0);
                    item.title = cursor.getString(1);
                    item.filePath = cursor.getString(2);
                    item.fileSize = cursor.getLong(3);
                    item.durationMs = cursor.getInt(4);
                    item.dateAdded = cursor.getLong(5);
                    item.path = FileUtils.getParentPath(item.filePath);
                    item.artist = cursor.getString(6);
                    item.albumName = cursor.getString(7);
                    item.albumId = cursor.getLong(8);
                    // Rows with no path, or whose file is not found, are skipped and count nowhere
                    // in the result.
                    if (TextUtils.isEmpty(item.filePath) || !FileUtils.exists2(item.filePath)) {
                        continue;
                    }

                    if (scoped) {
                        // From API 30 the path is passed through lowercasePrefixMatch with the
                        // music directory; title, timestamp, classification and the path-keyed
                        // diff all use the rewritten value, while item.path keeps the parent of
                        // the original.
                        item.filePath = AppUtils.lowercasePrefixMatch(musicRoot, item.filePath);
                    }

                    String path = item.filePath;
                    if (extFilter.matches(path)) {
                        item.title = FileUtils.getFileName(path, false);
                    }
                    if (TextUtils.isEmpty(item.title)) {
                        item.title = FileUtils.getFileName(path, false);
                    }
                    if (TextUtils.isEmpty(item.albumName)) {
                        item.albumName = "Unknown";
                    }
                    if (TextUtils.isEmpty(item.artist)) {
                        item.artist = "Unknown";
                    }

                    long ts = item.dateAdded;
                    if (useModifiedTime) {
                        // Scale the stored date up to 13 digits
                        if (ts > 0L) {
                            // Pads the value to 13 digits: 1,234,567,890 has log10 9.09, so pad is
                            // 3 and ts becomes 1,234,567,890,000; values of 13 or more digits give
                            // pad 0 or less and stay unchanged, and 0 stays 0.
                            int pad = 12 - (int) Math.log10(ts);
                            if (pad > 0) {
                                ts *= (long) ((int) Math.pow(10.0, pad));
                            }
                        }
                    } else {
                        // File.lastModified gives milliseconds, or 0 if the file is missing or an
                        // I/O error occurs.
                        ts = new File(path).lastModified();
                    }
                    item.dateAdded = ts;

                    boolean isRing = cursor.getInt(9) == 1;
                    boolean isNotif = cursor.getInt(10) == 1;
                    boolean isAlarm = cursor.getInt(11) == 1;
                    cursor.getInt(12);
                    int audioType;
                    // The first set flag wins, so a row marked as both ringtone and alarm gets 8;
                    // the code is kept in the year field, which the update below writes to
                    // audio_type.
                    if (isRing) {
                        audioType = 8;
                    } else if (isNotif) {
                        audioType = 4;
                    } else if (isAlarm) {
                        audioType = 2;
                    } else {
                        audioType = 1;
                    }
                    item.year = audioType;
                    // bitrate carries the root code 0 to 3 from PathTypeClassifier, and the update
                    // below writes it to output_type.
                    item.bitrate = typeClassifier.classify(path);
                    item.channels = 0;
                    item.sampleRate = 1;

                    fromMediaStore.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading discards the whole batch, so nothing is added, updated or
            // deleted and the result stays all zero.
            fromMediaStore = null;
        } finally {
            AppUtils.closeCursor(cursor);
        }

        if (fromMediaStore == null) {
            return stats;
        }

        List<String> scopePaths = this.excludedFolders;
        if (scopePaths != null && !scopePaths.isEmpty()) {
            Iterator<AudioItem> it = fromMediaStore.iterator();
            while (it.hasNext()) {
                if (!MediaScanManager.isUnderAnyPath(it.next().filePath, scopePaths)) {
                    it.remove();
                }
            }
        }

        stats.totalCount = fromMediaStore.size();

        boolean filterByDuration = AppPreferences.getInstance().getBoolean("key_exclude_music_by_duration", true);
        int minDuration = AppPreferences.getInstance().getInt("key_exclude_music_duration", 1000);
        boolean filterBySize = AppPreferences.getInstance().getBoolean("key_exclude_music_by_size", true);
        // With the defaults, an item shorter than 1000 ms or smaller than 10 * 1024 = 10240 bytes
        // is dropped unless the path filter matches; turning a preference off removes its limit.
        int minSize = AppPreferences.getInstance().getInt("key_exclude_music_size", 10 * 1024);

        int filterDropped = 0;
        Iterator<AudioItem> it2 = fromMediaStore.iterator();
        while (it2.hasNext()) {
            AudioItem item = it2.next();
            boolean passes = (!filterByDuration || item.durationMs >= minDuration)
                    && (!filterBySize || item.fileSize >= minSize);
            if (!passes && !extFilter.matches(item.filePath)) {
                it2.remove();
                filterDropped++;
            }
        }
        // ignoreCount covers only this filter, not the scope or existence checks.
        stats.ignoreCount = filterDropped;

        BaseAudioDao dao = AudioDao.getInstance();
        HashMap<String, AudioItem> existing = new HashMap<>();
        Cursor qc = null;
        try {
            SQLiteDatabase db = dao.getDatabase();
            // Stored rows are keyed by path, so if two rows share a path the later one wins.
            qc = db.rawQuery("select * from audio", null);
            if (qc != null && qc.getCount() > 0) {
                while (qc.moveToNext()) {
                    AudioItem item = BaseAudioDao.fromCursor(qc);
                    existing.put(item.filePath, item);
                }
            }
        } catch (Exception e) {
            // Continue with the rows read so far.
        } finally {
            AppUtils.closeCursor(qc);
            dao.closeHelper();
        }

        // Applies the same scope to stored rows, so rows outside it are not mistaken for deleted
        // files.
        if (scopePaths != null && !scopePaths.isEmpty()) {
            Iterator<Map.Entry<String, AudioItem>> it3 = existing.entrySet().iterator();
            while (it3.hasNext()) {
                if (!MediaScanManager.isUnderAnyPath(it3.next().getValue().filePath, scopePaths)) {
                    it3.remove();
                }
            }
        }

        List<AudioItem> deletes = new ArrayList<>();
        List<AudioItem> inserts = new ArrayList<>();
        HashMap<Long, AudioItem> updates = new HashMap<>();

        boolean filterByDuration2 = AppPreferences.getInstance().getBoolean("key_exclude_music_by_duration", true);
        int minDuration2 = AppPreferences.getInstance().getInt("key_exclude_music_duration", 1000);
        boolean filterBySize2 = AppPreferences.getInstance().getBoolean("key_exclude_music_by_size", true);
        int minSize2 = AppPreferences.getInstance().getInt("key_exclude_music_size", 10 * 1024);

        for (Iterator<Map.Entry<String, AudioItem>> it4 = existing.entrySet().iterator(); it4.hasNext(); ) {
            Map.Entry<String, AudioItem> entry = it4.next();
            AudioItem item = entry.getValue();
            boolean remove = false;
            // A stored row is deleted when its file is gone, or when it fails the limits and the
            // path filter does not match; removing it from the map also makes a MediaStore item at
            // that path an insert below.
            if (!FileUtils.exists2(item.filePath)) {
                remove = true;
                deletes.add(item);
            } else if (!(!filterByDuration2 || item.durationMs >= minDuration2)
                    || !(!filterBySize2 || item.fileSize >= minSize2)) {
                if (!extFilter.matches(item.filePath)) {
                    remove = true;
                    deletes.add(item);
                }
            }
            if (remove) {
                it4.remove();
            }
        }

        // Paths absent from the stored map become inserts. A known path becomes an update when any
        // of id, size, duration, album id, audio type, root code or timestamp differs and the
        // stored channels value is 0. Title, artist and album name are not compared, so a change
        // to them alone does nothing.
        for (AudioItem item : fromMediaStore) {
            AudioItem old = existing.get(item.filePath);
            if (old == null) {
                inserts.add(item);
            } else if (!(old.mediaId == item.mediaId
                    && old.fileSize == item.fileSize
                    && old.durationMs == item.durationMs
                    && old.albumId == item.albumId
                    && old.year == item.year
                    && old.bitrate == item.bitrate
                    && old.dateAdded == item.dateAdded)
                    && old.channels == 0) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // From API 30 the stored audio type is kept, even when a change in it alone
                    // triggered this update.
                    item.year = old.year;
                }
                // Keyed by the stored id, so when stored rows share an id only the last matching
                // item is written.
                updates.put(old.mediaId, item);
            }
        }

        // These counts record planned changes and are set before any write, so a failed
        // transaction does not lower them.
        stats.updateCount = updates.size();
        stats.addCount = inserts.size();

        if (!deletes.isEmpty()) {
            AudioDao.getInstance().deleteAudios(deletes);
        }
        if (!inserts.isEmpty()) {
            BaseAudioDao dao2 = AudioDao.getInstance();
            SQLiteDatabase db = null;
            try {
                db = dao2.getDatabase();
                db.beginTransaction();
                for (AudioItem item : inserts) {
                    ContentValues cv = BaseAudioDao.toContentValues(item);
                    long stableId = item.mediaId;
                    // A positive MediaStore id becomes the row's _id, and CONFLICT_REPLACE
                    // overwrites any row already holding that id; otherwise SQLite assigns the id.
                    if (stableId > 0L) {
                        cv.put("_id", stableId);
                        db.insertWithOnConflict("audio", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        db.insert("audio", null, cv);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The transaction is left uncommitted.
            } finally {
                AppUtils.endTransaction(db);
                dao2.closeHelper();
            }
        }

        if (updates.size() > 0) {
            BaseAudioDao dao3 = AudioDao.getInstance();
            SQLiteDatabase db = null;
            try {
                db = dao3.getDatabase();
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                String[] whereArg = new String[1];
                for (Long oldId : updates.keySet()) {
                    AudioItem newItem = updates.get(oldId);
                    if (newItem == null) {
                        continue;
                    }
                    cv.clear();
                    cv.put("_id", newItem.mediaId);
                    cv.put("size", newItem.fileSize);
                    cv.put("duration", newItem.durationMs);
                    cv.put("album_id", newItem.albumId);
                    cv.put("audio_type", newItem.year);
                    cv.put("output_type", newItem.bitrate);
                    cv.put("date", newItem.dateAdded);
                    whereArg[0] = newItem.filePath;
                    // The row is matched by path and its _id moved to the new MediaStore id; with
                    // CONFLICT_IGNORE, a clash with another row's _id skips this row instead of
                    // failing the transaction.
                    db.updateWithOnConflict("audio", cv, "path = ?", whereArg, SQLiteDatabase.CONFLICT_IGNORE);
                    // When the id changed, playlist entries follow it: for old id 42 and new id
                    // 57, every playlist_map row with a_id 42 gets 57.
                    if (newItem.mediaId != oldId.longValue()) {
                        cv.clear();
                        cv.put("a_id", newItem.mediaId);
                        whereArg[0] = String.valueOf(oldId);
                        db.updateWithOnConflict("playlist_map", cv, "a_id = ?", whereArg, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The transaction is left uncommitted.
            } finally {
                AppUtils.endTransaction(db);
                dao3.closeHelper();
            }
        }

        if (inserts.isEmpty() && updates.size() <= 0 && deletes.isEmpty()) {
            return stats;
        }

        PlaylistManager manager = PlaylistManager.getInstance();
        try {
            if (!inserts.isEmpty()) {
                // Items in the queues of tracks 0 and 1 are patched in place when an inserted item
                // shares their media id but differs from them.
                PlayerController ctrlA = RecordManager.getInstance().getTrack(0);
                PlayerController ctrlB = RecordManager.getInstance().getTrack(1);
                ArrayList<AudioItem> liveItems = new ArrayList<>();
                liveItems.addAll(ctrlA.playlist.items(true));
                liveItems.addAll(ctrlB.playlist.items(true));
                if (!liveItems.isEmpty()) {
                    HashMap<Long, AudioItem> newById = new HashMap<>();
                    for (AudioItem item : inserts) {
                        newById.put(item.mediaId, item);
                    }
                    AudioItem curA = ctrlA.getCurrentItem();
                    AudioItem curB = ctrlB.getCurrentItem();
                    // Copies are taken before the patch loop, which may change the current items
                    // themselves, so the checks below compare against their earlier values.
                    AudioItem snapA = curA.copy();
                    AudioItem snapB = curB.copy();

                    for (AudioItem live : liveItems) {
                        AudioItem fresh = newById.get(live.mediaId);
                        if (fresh != null && !fresh.equals(live)) {
                            live.title = FileUtils.getFileName(fresh.filePath, false);
                            live.filePath = fresh.filePath;
                        }
                    }

                    AudioItem blank = AudioItem.defaultItem;
                    // Skipped when the snapshot equals AudioItem.defaultItem; otherwise an
                    // AudioItemNameEvent with the inserted item's path is broadcast when that item
                    // differs from the snapshot.
                    if (!blank.equals(snapA)) {
                        AudioItem fresh = newById.get(snapA.mediaId);
                        if (fresh != null && !fresh.equals(snapA)) {
                            manager.broadcastUpdate(new AudioItemNameEvent(curA, fresh.filePath));
                        }
                    }
                    if (!blank.equals(snapB)) {
                        AudioItem fresh = newById.get(snapB.mediaId);
                        if (fresh != null && !fresh.equals(snapB)) {
                            manager.broadcastUpdate(new AudioItemNameEvent(curB, fresh.filePath));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Updating the loaded playlists is best effort.
        }

        // Deleted items are removed from both track queues; this step sits outside the try, so its
        // exceptions reach the caller.
        if (!deletes.isEmpty()) {
            QueueController queueA = RecordManager.getInstance().getTrack(0).playlist;
            QueueController queueB = RecordManager.getInstance().getTrack(1).playlist;
            queueA.removeAll(deletes);
            queueB.removeAll(deletes);
        }
        // Runs whenever any insert, update or delete happened, even if the queue patching above
        // failed.
        manager.notifyChanged();
        MergeQueue.getInstance().refreshListeners();

        return stats;
    }

}
