/*
 * Runs two seconds after PlayerController sees an error state, holding that error as payload. For
 * the ERROR_REQUEST_NEXT payload with more than one queued item, it first tries to advance the
 * queue and stops there if the queue data changed. Otherwise it unloads the player and clears the
 * loop. It then cancels any running analysis, clears the level data and BPM, and posts a progress
 * update.
 */
package app.sound;

import app.audio.analysis.AnalysisManager;
import app.audio.analysis.AnalysisTask;
import app.audio.analysis.LevelData;
import app.headset.util.Logger;
import app.playback.LoopController;
import playqueue.PlayQueue;
import playqueue.QueueController;

public final class ErrorRetryTask implements Runnable {
    public final PlayerController player;
    public final Object payload;

    public ErrorRetryTask(PlayerController player, Object payload) {
        this.player = player;
        this.payload = payload;
    }

    @Override
    public final void run() {
        boolean advanced = false;
        // Calling equals on the literal keeps a null payload from throwing.
        if ("ERROR_REQUEST_NEXT".equals(payload)) {
            // With one item or none there is nothing to skip to, so the task returns without
            // resetting the player.
            if (player.playlist.items(true).size() <= 1) {
                return;
            }
            QueueController queue = player.playlist;
            queue.getClass();
            if (Logger.debugEnabled) {
            }
            // The result is dispatched with code 256 before dataChanged is checked, so listeners
            // hear about the attempt either way.
            PlayQueue.QueueResult result = queue.queue.next(true);
            queue.dispatch(256, result);
            if (result.dataChanged) {
                advanced = true;
            }
        }
        if (advanced) {
            return;
        }
        // This reset path also runs for every payload other than ERROR_REQUEST_NEXT.
        PlayerController controller = player;
        controller.resetEqualizer();
        LoopController lc = controller.fxController;
        lc.loopState.index = 9;
        lc.clearLoop();
        AnalysisManager disc = controller.discScratch;
        AnalysisTask task = disc.task;
        if (task != null) {
            task.cancelFlag.a();
            disc.task = null;
        }
        LevelData levels = disc.data;
        levels.levels = null;
        levels.bpm = 0.0F;
        controller.updateTimer.postProgress();
    }
}
