/*
 * Base for analysis runnables: it keeps the item and analysis parameters, creates a new cancelFlag
 * for each task, and sends every result to the given Handler as a message with what 0.
 */
package app.audio.analysis;

import android.os.Handler;

import com.android.billingclient.api.v_2;
import com.prisario.mix.data.AudioItem;

public abstract class AnalysisTask implements Runnable {

    public final AudioItem item;
    public final float interval;
    public final int segmentCount;

    public final v_2 cancelFlag;
    public final Handler handler;

    public AnalysisTask(AudioItem item, float interval, int segmentCount, Handler handler) {
        this.item = item;
        this.interval = interval;
        this.segmentCount = segmentCount;
        this.handler = handler;
        // A flag is created for each task and handed to every AnalysisResult the task builds, so a
        // receiver can check a result against its own task.
        this.cancelFlag = new v_2(0);
    }

    // The state is not forwarded; the handler only receives the result
    public final void sendState(int state, AnalysisResult result) {
        handler.obtainMessage(0, result).sendToTarget();
    }

    /**
     * Equality depends only on the concrete class and the item, not on interval or segmentCount,
     * so AnalysisManager will not restart analysis of an item just because those parameters
     * changed.
     */
    @Override
    public final boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;
        AnalysisTask task = (AnalysisTask) that;
        return item.equals(task.item);
    }
}
