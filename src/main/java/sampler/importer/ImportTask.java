/*
 * Runs a sampler import off the main thread. It copies the chosen files into a cache directory
 * named from baseName and extension, and loads a SamplerGroup from it. It then posts an
 * ImportFinishedTask to the main thread, carrying the group, or null after a failure or a cancel.
 * The importer's cancelled flag is polled inside mergeFiles and checked again here; a cancel ends
 * with a null group and the cache deleted.
 */
package sampler.importer;

import android.content.Context;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

import app.callbacks.TaskCallback;
import app.loader.BitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.headset.util.FileUtils;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;

/**
 * 导入任务
 */
public final class ImportTask implements Runnable {

    public final SamplerImporter importer;
    public final Context context;
    /**
     * Holds path strings, and mergeFiles turns each entry into a File.
     */
    public final List files;
    public final String baseName;
    public final String extension;
    public final SamplerImporter.ImportListener listener;

    public ImportTask(SamplerImporter importer, ActivitySamplerStore context, ArrayList files, String baseName, String extension, TaskCallback listener) {
        this.importer = importer;
        this.context = context;
        this.files = files;
        this.baseName = baseName;
        this.extension = extension;
        this.listener = listener;
    }

    @Override
    public void run() {
        Context appContext = context.getApplicationContext();
        File cacheFile = null;
        SamplerGroup group = null;
        try {
            cacheFile = SamplerImporter.getCacheFile(baseName, extension);
            importer.mergeFiles(files, cacheFile);
            group = BitUtils.loadSamplerGroup(baseName, extension, cacheFile);
            // A null group counts as an error only when the import was not cancelled. A cancel
            // also leaves a null group, but it goes to the cancellation branch, which shows no
            // toast.
            if (group == null && !importer.cancelled) {
                throw new RuntimeException("Load failed!");
            }
            if (importer.cancelled) {
                throw new SamplerImporter.LoadCancelledException();
            }
        } catch (SamplerImporter.LoadCancelledException e) {
            // 任务已取消
            group = null;
            FileUtils.deleteRecursive(cacheFile);
        } catch (Exception e) {
            // group is always still null here, because every throwing path above runs before a
            // group is assigned or replaces it. The finished task therefore receives null.
            ToastUtils.showResource(appContext, R.string.import_failed);
            FileUtils.deleteRecursive(cacheFile);
        }
        SamplerGroup finalGroup = group;
        MainThread.getInstance().post(new ImportFinishedTask(importer, listener, finalGroup));
    }
}
