/*
 * Finishes an import on the main thread. It clears the importer's loading flag and hides the store
 * screen's progress view. When a sampler group was loaded, it appends the group to the adapter if
 * it is not already there and scrolls to the last item. The listener must be a TaskCallback whose
 * target is an ActivitySamplerStore, or the casts fail.
 */
package sampler.importer;

import android.view.View;

import app.callbacks.TaskCallback;
import app.sampler.SamplerAdapter;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

/**
 * 导入完成任务
 */
public final class ImportFinishedTask implements Runnable {

    public final SamplerImporter importer;
    public final SamplerImporter.ImportListener listener;
    public final SamplerGroup samplerGroup;

    public ImportFinishedTask(SamplerImporter importer, SamplerImporter.ImportListener listener, SamplerGroup samplerGroup) {
        this.importer = importer;
        this.listener = listener;
        this.samplerGroup = samplerGroup;
    }

    @Override
    public void run() {
        importer.loading = false;
        ActivitySamplerStore activity = (ActivitySamplerStore) ((TaskCallback) listener).target;
        if (!activity.isDestroyed()) {
            activity.progressView.setVisibility(View.GONE);
            if (samplerGroup != null) {
                SamplerAdapter adapter = activity.adapter;
                if (!adapter.groups.contains(samplerGroup)) {
                    adapter.groups.add(samplerGroup);
                    adapter.notifyDataSetChanged();
                }
                activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
            }
        }
        // Cleared even when the activity is destroyed, so the activity no longer refers to this
        // finished import.
        activity.rewardAdTask = null;
    }
}
