/*
 * Static helpers for audio files. refreshTitle renames one item through a RenameTask run by a
 * FileTask, and scanItems runs one FileTask over many items. Both run on the executor held in
 * AppPreferences, creating a 10-thread pool on first use and storing it for reuse. applySettings
 * copies theme colors into AppPreferences once per process, and buildPath composes a renamed file
 * path.
 */
package app.media2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.j_2;

import app.audiodb.AudioDao;
import app.headset.util.CollectionUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.FileUtils;
import app.headset.util.SdkVersion;
import app.media.scan.MediaScanScheduler;
import app.theme.DarkThemeSkin;
import app.viewtag.ViewTagTraverser;

import com.prisario.mix.data.AudioItem;

import filetask.AccessTarget;
import filetask.DirectoryAccess;
import filetask.FileTask;

import model.Playable;
import model.PlayableBase;

import media.AppPreferences;

import scanning.MediaScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MediaScanner {
    /**
     * Set after the first applySettings call; later calls return the preferences unchanged.
     */
    public static boolean initialized;

    public interface ItemCallback {
        void onItem(AudioItemSource itemSource);
    }

    public interface ScanCallback {
        void onScanned(ArrayList<AudioItem> items);
    }

    /**
     * fileName becomes the source's new path. The callback gets the renamed source when the result
     * is positive, and null otherwise. MediaScanScheduler is turned off while the rename runs and
     * back on in the result listener, which schedules a scan only after a success.
     */
    public static void refreshTitle(AppPreferences appPreferences, Context context, AudioItem audio, String fileName, ItemCallback callback) {
        MediaScanScheduler.getInstance().enabled = false;
        RenameTask<AudioItemSource> task = new RenameTask<>(new AudioItemSource(audio, fileName));
        FileTask fileTask = new FileTask(context, CollectionUtils.singletonList(task));
        fileTask.resultListener = new FileTask.Listener() {
            @Override
            public final void onResult(int result, List targets) {
                if (callback != null) {
                    callback.onItem(result > 0 ? (AudioItemSource) ((AccessTarget) targets.get(0)).getItem() : null);
                }
                MediaScanScheduler.getInstance().enabled = true;
                if (result > 0) {
                    MediaScanScheduler.getInstance().scheduleScan();
                }
            }
        };
        fileTask.progressListener = new MediaScanListener(null) {
            @Override
            public final void startScan(Context context, AccessTarget<? extends PlayableBase> target, boolean updated) {
                // On SDK 31 and above the base scan step is skipped, but the database row below is
                // still updated.
                if (!SdkVersion.isAtLeast(31)) {
                    super.startScan(context, target, updated);
                }
                if (updated) {
                    AudioItemSource source = (AudioItemSource) target.getItem();
                    String title = FileUtils.getFileName(source.path, false);
                    AudioDao audioDao = AudioDao.getInstance();
                    long mediaId = source.item.mediaId;
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("path", source.path);
                    // The row for the item's mediaId gets the new path and a title taken from it
                    // by FileUtils.getFileName.
                    audioDao.updateAudio(mediaId, values);
                }
            }
        };
        Executor executor = appPreferences.executor;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        appPreferences.executor = executor;
        executor.execute(fileTask);
    }

    /**
     * The progress drawable's first color depends on whether the provider is a DarkThemeSkin.
     * Every call returns the AppPreferences singleton.
     */
    public static AppPreferences applySettings() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (!initialized) {
            j_2 provider = ViewTagTraverser.getInstance().getProvider();
            appPreferences.primaryColor = provider.h();
            AppPreferences.instance.accentColor = provider.o();
            AppPreferences.instance.secondaryColor = provider.i();
            AppPreferences.instance.progressDrawable = DrawableUtils.createProgressLayer((provider instanceof DarkThemeSkin) ? 1308622847 : 1711276032, provider.o(), 4);
            AppPreferences.instance.background = provider.e();
            initialized = true;
        }
        return appPreferences;
    }

    /**
     * Each item is wrapped with an empty new path. ScanListener maps the results back to
     * AudioItems, and ItemUpdateListener deletes rows that come back flagged.
     */
    public static void scanItems(AppPreferences appPreferences, Context context, ArrayList<AudioItem> items, ScanCallback callback) {
        MediaScanScheduler.getInstance().enabled = true;
        ArrayList<AccessTarget<? extends PlayableBase>> targets = new ArrayList<>(items.size());
        Iterator<AudioItem> it = items.iterator();
        while (it.hasNext()) {
            targets.add(new DirectoryAccess(new AudioItemSource(it.next(), "")));
        }
        FileTask fileTask = new FileTask(context, targets);
        fileTask.resultListener = new ScanListener(callback);
        fileTask.progressListener = new ItemUpdateListener();
        Executor executor = appPreferences.executor;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(10);
        }
        appPreferences.executor = executor;
        executor.execute(fileTask);
    }

    /**
     * Example: "/music/old.mp3" and "new" give "/music/new.mp3". A path ending in a separator just
     * gets the name appended. "old.mp3" gives "new.mp3", and "/my.dir/file" gives "/my.dir/new"
     * because its dot lies before the last separator. An empty or null path returns newName.
     */
    public static String buildPath(String path, String newName) {
        if (!TextUtils.isEmpty(path)) {
            String separator = File.separator;
            if (path.endsWith(separator)) {
                return path + newName;
            }
            int parentEnd = path.lastIndexOf(separator);
            String parentPath = parentEnd == -1 ? "" : path.substring(0, parentEnd + 1);
            int nameEnd = path.lastIndexOf(".");
            return parentPath + newName + (nameEnd != -1 && nameEnd > parentEnd ? path.substring(nameEnd) : "");
        }
        return newName;
    }
}
