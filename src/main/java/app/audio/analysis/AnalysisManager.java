/*
 * Runs level and BPM analysis of an AudioItem on the IO pool and applies the results on the main
 * thread. startAnalysis replaces the current task unless the new one equals it. The task posts
 * each AnalysisResult to uiHandler, and handleMessage copies levels and bpm into the shared data
 * before passing data to host, which is cast to MainActivity. Messages are dropped while host is
 * null or when the result's cancelFlag.b() is true.
 */
package app.audio.analysis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.a0_2;

import app.threads.ExecutorPools;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

public final class AnalysisManager implements Handler.Callback {

    public final LevelData data;
    public final Handler uiHandler;

    public PlaybackHost host;
    public BpmAnalysisTask task;

    public AnalysisManager(int levelCount) {
        data = new LevelData(levelCount);
        uiHandler = new Handler(Looper.getMainLooper(), this);
    }

    public final boolean startAnalysis(AudioItem item, float interval, int segmentCount) {
        BpmAnalysisTask newTask = new BpmAnalysisTask(item, interval, segmentCount, uiHandler);
        // Tasks compare equal when their items are equal, so a repeat request for the same item
        // copies the stored BPM values, posts the cached item and returns false without starting
        // any work.
        if (newTask.equals(task)) {
            item.initialBpm = task.item.initialBpm;
            item.bpm = task.item.bpm;
            AudioItem cachedItem = task.item;
            // This is posted rather than called directly, so it runs on the main thread after
            // startAnalysis returns.
            uiHandler.post(new a0_2(11, this, cachedItem));
            return false;
        }
        if (task != null) {
            // Only the previous task's flag is touched here; its thread is not interrupted.
            task.cancelFlag.a();
        }
        // Resets the shared data before the new task runs, so the previous item's levels are not
        // kept.
        data.levels = null;
        data.bpm = 0f;
        task = newTask;
        ExecutorPools.getIoPool().execute(task);
        return true;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (host == null) {
            return true;
        }
        // Each result carries the cancelFlag of the task that made it, and that flag is checked
        // before data is overwritten.
        AnalysisResult result = (AnalysisResult) message.obj;
        if (result.cancelFlag.b()) {
            return true;
        }
        data.levels = result.levels;
        data.bpm = result.bpm;
        ((MainActivity) host).applyWaveState(data);
        return true;
    }
}
