/*
 * Builds and enqueues one list download for the URLs of all items in a SamplerGroup, reporting to
 * the caller's ProgressListener. The task is keyed by samplerTag, uses the lazily created shared
 * MediaHelper as its config, and runs on the image executor pool.
 */
package audio.util;

import app.download.DownloadManagerHolder;
import app.download.ListDownloadTask;
import app.download.ProgressListener;
import app.download2.DownloadManager;
import app.media.utils.MediaHelper;
import app.threads.ExecutorPools;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import java.util.ArrayList;
import java.util.List;

public final class SamplerUploader {

    public static MediaHelper sharedInstance;

    public static String samplerTag(SamplerGroup group) {
        // The key is "sampler_" plus the group name, so a group named drums gives sampler_drums.
        return "sampler_" + group.name;
    }

    public static MediaHelper getSharedInstance() {
        // Created on first use, then reused by every later task.
        if (sharedInstance == null) {
            sharedInstance = new MediaHelper();
        }
        return sharedInstance;
    }

    public static void uploadGroup(SamplerGroup group, ProgressListener listener) {
        List items = group.items;
        int count = items.size();
        ArrayList urls = new ArrayList(count);
        // The URL list keeps the order of group.items.
        for (Object obj : items) {
            urls.add(((SamplerItem) obj).url);
        }

        ListDownloadTask task = new ListDownloadTask();
        task.key = samplerTag(group);
        task.config = getSharedInstance();
        task.listener = listener;
        task.path = "https://updates.example/app/app_update.xml";
        task.progress = 230;
        task.urls = urls;
        task.executor = ExecutorPools.getImagePool();

        // The holder's instance is cast to DownloadManager, so it must be of that type.
        DownloadManager dispatcher = (DownloadManager) DownloadManagerHolder.getInstance();
        dispatcher.enqueue(task);
    }
}
