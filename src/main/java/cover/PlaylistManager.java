/*
 * Holds one shared manager that loads audio lists from the database and keeps the two track queues
 * and registered listeners in step. queryItems picks a sorter from the set type, runs a SQL query
 * chosen by that type, numbers repeated queue entries, then filters and sorts the rows. The
 * setters rewrite matching entries in the queues of tracks 0 and 1 and then call notifyChanged,
 * which calls listeners directly on the main thread or else posts a task there. importAudio saves
 * a file on the IO pool and reports back through AudioSaveCallback.
 */
package cover;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.appcompat.app.a0_2;
import androidx.appcompat.widget.u0_2;
import androidx.emoji2.text.g_2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.util.AppUtils;
import audio.filter.ExcludeFilter;
import audio.filter.IncludeFilter;
import audio.filter.PassThroughFilter;
import app.sort.SortComparator;
import sort.NameSortComparator;
import app.ui.AppPreferences;
import f6.AudioSaveTask;
import f6.AudioSaver;
import f6.LegacyAudioSaver;
import f6.MediaStoreAudioSaver;
import app.headset.util.ItemCallback;
import app.sound.RecordManager;
import playqueue.QueueController;
import app.headset.util.FileUtils;
import app.headset.util.MainThread;
import app.headset.util.SdkVersion;
import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.threads.ExecutorPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class PlaylistManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile PlaylistManager sInstance;
    /**
     * Insertion-ordered and without duplicates; every element is cast to CoverCallback when
     * notified.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();
    public final HashMap displayStates = new HashMap();
    /**
     * Keyed by set.setId; getSorter falls back to a default when a type has no entry.
     */
    public final HashMap sortersByType = new HashMap();
    /**
     * Read from preferences once, when the instance is built; later preference changes are not
     * seen here.
     */
    public boolean customSortEnabled = AppPreferences.getInstance().getBoolean("playlist_audio_custom_sort_enable", false);

    /**
     * Checks twice, the second time under the class lock, so concurrent first calls still create
     * only one instance.
     */
    public static PlaylistManager getInstance() {
        if (sInstance == null) {
            synchronized (PlaylistManager.class) {
                if (sInstance == null) {
                    sInstance = new PlaylistManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The result code decides first: -1 is failure and 0 means the list already holds the music.
     * Otherwise the set type picks the text; for example, setType -6 with result 3 gives
     * add_to_list_succeed, and setType -2 with result 3 gives the generic succeed.
     */
    public static String getResultMessage(BaseDJMusicActivity activity, int setType, int result) {
        int messageRes;
        if (result == -1) {
            messageRes = R.string.failed;
        } else if (result == 0) {
            messageRes = R.string.list_contains_music;
        } else if (setType == -8 || setType == -9) {
            messageRes = R.string.add_to_queue_succeed;
        } else if (setType == -6) {
            messageRes = R.string.add_to_list_succeed;
        } else {
            messageRes = R.string.succeed;
        }
        return activity.getString(messageRes);
    }

    /**
     * Removes the given items from the queues of both tracks, then notifies listeners once.
     */
    public final void updateLists(ArrayList audioItems) {
        RecordManager.getInstance().getTrack(0).playlist.removeAll(audioItems);
        RecordManager.getInstance().getTrack(1).playlist.removeAll(audioItems);
        notifyChanged();
    }

    /**
     * The default create(0, false) sorter is built on each miss and never stored in the map.
     */
    public final SortComparator getSorter(AudioItemSet set) {
        SortComparator comparator = (SortComparator) sortersByType.get(set.setId);
        if (comparator == null) {
            comparator = SortComparator.create(0, false);
        }
        return comparator;
    }

    /**
     * A missing key yields a new NameSortComparator(false) each call; it is not cached.
     */
    public final sort.SortComparator getDisplayState(int key) {
        sort.SortComparator state = (sort.SortComparator) this.displayStates.get(key);
        return state == null ? new NameSortComparator(false) : state;
    }

    /**
     * Decided only by the sorter's type: true when the stored or default sorter has sort type 0.
     * The set's items are never read.
     */
    public final boolean isSetEmpty(AudioItemSet set) {
        SortComparator sorter = getSorter(set);
        return sorter.getSortType() == 0;
    }

    /**
     * Listeners are only called on the main thread; from any other thread the work is posted
     * instead of run inline.
     */
    public final void notifyChanged() {
        if (ExecutorPools.isMainThread()) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((CoverCallback) iterator.next()).onDone();
            }
        } else {
            MainThread.getInstance().post(new u0_2(this, 11));
        }
    }

    /**
     * Writes score into the bpm field of the entries replaceAll picks for item, in both track
     * queues. In queryItems, a positive bpm moves an item ahead under sort type 3 for some set
     * types.
     */
    public final void setScore(AudioItem item, float score) {
        QueueController controller1 = RecordManager.getInstance().getTrack(0).playlist;
        QueueController controller2 = RecordManager.getInstance().getTrack(1).playlist;
        // Both queues receive the same write, so the two tracks stay consistent before listeners
        // are told.
        controller1.replaceAll(item, (first, second) -> {
            first.bpm = score;
        });
        controller2.replaceAll(item, (first, second) -> {
            first.bpm = score;
        });
        notifyChanged();
    }

    /**
     * title comes from the file name of path, and filePath receives the full path.
     */
    public final void setSortKey(AudioItem item, String path) {
        String title;
        title = FileUtils.getFileName(path, false);
        QueueController controller1 = RecordManager.getInstance().getTrack(0).playlist;
        QueueController controller2 = RecordManager.getInstance().getTrack(1).playlist;
        controller1.replaceAll(item, (first, second) -> {
            AudioItem target = first;
            target.title = title;
            target.filePath = path;
        });
        controller2.replaceAll(item, (first, second) -> {
            AudioItem target = first;
            target.title = title;
            target.filePath = path;
        });
        notifyChanged();
    }

    /**
     * API level 30 and up uses the MediaStore saver, older levels the legacy one. The task gets
     * the duration narrowed to int, while the callback keeps the long value for its
     * under-one-second check.
     */
    public final void importAudio(String fileName, String displayName, String sourcePath, long duration, ItemCallback callback) {
        AudioSaver saver = SdkVersion.isAtLeast(30) ? new MediaStoreAudioSaver() : new LegacyAudioSaver();
        String filePath = AppUtils.getAppFilePath(fileName);
        AudioSaveCallback saveCallback = new AudioSaveCallback(this, callback, duration);
        ExecutorPools.getIoPool().execute(new AudioSaveTask(saver, sourcePath, (int) duration, displayName, filePath, saveCallback));
    }

    /**
     * Like notifyChanged, but each listener receives the event through onEvent.
     */
    public final void broadcastUpdate(Object event) {
        if (ExecutorPools.isMainThread()) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((CoverCallback) iterator.next()).onEvent(event);
            }
            return;
        }
        MainThread.getInstance().post(new a0_2(7, this, event));
    }

    /**
     * The excluded listener is skipped by reference identity, not equals.
     */
    public final void broadcastUpdateExcept(Object event, Object excluded) {
        if (ExecutorPools.isMainThread()) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                CoverCallback callback = (CoverCallback) iterator.next();
                if (callback != excluded) {
                    callback.onEvent(event);
                }
            }
            return;
        }
        MainThread.getInstance().post(new g_2(this, 2, event, excluded));
    }

    /**
     * Returns an empty list for set types the switch does not handle and when no rows match.
     * applyFilter picks the include or exclude filter only for types -7 and -1.
     */
    public final List<AudioItem> queryItems(AudioItemSet set, boolean applyFilter) {
        SortComparator sorter;
        int setType = set.setId;
        // -7 always sorts with create(2, true). Because && binds tighter than ||, -8 and -9 always
        // use create(4, false), and -6 uses it only when custom sort is on. Every other case falls
        // back to getSorter.
        if (setType == -7) {
            sorter = SortComparator.create(2, true);
        } else {
            if (setType == -8 || setType == -9 || setType == -6 && this.customSortEnabled) {
                sorter = SortComparator.create(4, false);
            } else {
                sorter = null;
            }
        }
        if (sorter == null) {
            sorter = getSorter(set);
        }
        BaseAudioDao audioDao = AudioDao.getInstance();
        ArrayList<AudioItem> audioItems = new ArrayList<AudioItem>();
        List<AudioItem> result = audioItems;
        // Starts as null so the finally block can close it even when the query never ran.
        Cursor cursor = null;
        try {
            SQLiteDatabase dbase = audioDao.getDatabase();
            int type = set.setId;

            // Queues may hold the same audio more than once; repeats get a unique number
            boolean isQueue = type == -8 || type == -9;
            // Media ids already seen in this query; used only for queue types.
            HashSet hashSet = new HashSet();

            String sql = null;
            String[] selectionArgs = null;

            // Types missing from the cases, such as -5, leave sql null, so no query runs and the
            // list stays empty.
            switch (type) {
                case -9:
                case -8:
                case -6:
                    // Playlist membership is keyed by set.playlistId, and only rows with state 0
                    // are returned.
                    sql = "select audio.*, map.sort map_sort from audio inner join (select a_id, sort from playlist_map where p_id = ?) as map on map.a_id = audio._id where state = 0";
                    selectionArgs = new String[]{String.valueOf(set.playlistId)};
                    break;
                case -7:
                case -1:
                    sql = "select * from audio where state = 0";
                    break;
                // Folder sets match on set.description, while artist (-3) and album (-2) sets
                // match on set.title.
                case -4:
                    sql = "select * from audio where state = 0 and folder = ?";
                    selectionArgs = new String[]{set.description};
                    break;
                case -3:
                    sql = "select * from audio where state = 0 and artist = ?";
                    selectionArgs = new String[]{set.title};
                    break;
                case -2:
                    sql = "select * from audio where state = 0 and album = ?";
                    selectionArgs = new String[]{set.title};
                    break;
            }
            if (sql != null) {
                cursor = dbase.rawQuery(sql, selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItem item = BaseAudioDao.fromCursor(cursor);
                        if (isQueue) {
                            // A repeat gets the next value of the static AudioItem.playCount in
                            // its encoding field. If mediaId 7 appears twice, the first row is
                            // only recorded and the second gets the incremented counter. The
                            // counter is shared across calls, so numbers keep rising from one
                            // query to the next.
                            if (hashSet.contains(item.mediaId)) {
                                ++AudioItem.playCount;
                                item.encoding = AudioItem.playCount;
                            } else {
                                hashSet.add(item.mediaId);
                            }
                        }

                        audioItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, so the cursor and database helper are closed whether the query
            // succeeded, failed or never ran.
            AppUtils.closeCursor(cursor);
            audioDao.closeHelper();
        }
        // An empty result skips filtering and sorting and is returned as is.
        if (!audioItems.isEmpty()) {
            if (applyFilter) {
                int type2 = set.setId;
                result = (type2 == -7 ? new IncludeFilter(set) : (type2 == -1 ? new ExcludeFilter(set) : PassThroughFilter.instance)).filter(audioItems);
            }
            if (sorter.getSortType() == 3) {
                int type3 = set.setId;
                // Only types -1, -2, -3, -4 and -6 split by bpm. For example, bpm values 0, 120, 0
                // and 95 give the two positive items sorted first, then the two zero items sorted
                // after them.
                if (type3 != -1 && type3 != -2 && type3 != -3 && type3 != -4 && type3 != -6) {
                    Collections.sort(result, sorter);
                } else {
                    // Items with a positive bpm are placed ahead of the rest, each group sorted on its own
                    ArrayList<AudioItem> filtered = new ArrayList<AudioItem>();
                    Iterator<AudioItem> itr = result.iterator();
                    while (itr.hasNext()) {
                        AudioItem item = itr.next();
                        if (item.bpm > 0.0F) {
                            filtered.add(item);
                            itr.remove();
                        }
                    }
                    if (!result.isEmpty()) {
                        Collections.sort(result, sorter);
                    }
                    if (!filtered.isEmpty()) {
                        Collections.sort(filtered, sorter);
                        result.addAll(0, filtered);
                    }
                }
            } else {
                Collections.sort(result, sorter);
            }
            // Sort type 0 stores the first character of each title in lyrics, for example "Blue"
            // gives "B". A null or empty title gives "".
            if (sorter.getSortType() == 0) {
                Iterator<AudioItem> it2 = result.iterator();
                while (it2.hasNext()) {
                    AudioItem audioItem = it2.next();
                    String str = audioItem.title;
                    audioItem.lyrics = TextUtils.isEmpty(str) ? "" : str.substring(0, 1);
                }
            }
        }
        return result;
    }

}
