/*
 * Starts waveform analysis of an item on one deck and, only when analysis starts, marks that
 * deck's BPM as not ready. Mode 0 uses the left deck's analysis manager, progress view and deck
 * view; any other mode uses the right ones.
 */
package app.callbacks;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

import app.audio.analysis.AnalysisManager;
import app.mixer.panel.DeckPanel;

/**
 * 为指定 deck（0 为左，其余为右）启动分析，成功后标记 BPM 未就绪。
 */
public final class SampleRefreshRunnable implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final AudioItem item;

    public SampleRefreshRunnable(MainActivity activity, int mode, AudioItem item) {
        this.activity = activity;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // Duration per sample is divided by 1000 before being passed as the bucket length.
        float bucketMs = activity.leftDeckPanel.waveView.getDurationPerSample() / 1000.0F;
        int modeLocal = mode;
        AudioItem itemLocal = item;
        DeckPanel deckView;
        if (modeLocal == 0) {
            AnalysisManager analysis = activity.leftEffects;
            // The count passed on is the larger of the view's max sample count and
            // pendingRequestCode, divided by display density and scaled by 0.66; for example 900
            // at density 3.0 gives 300, then 198.
            int maxSampleCount = activity.leftDeckPanel.waveProgressView.getMaxSampleCount();
            int minSampleCount = activity.pendingRequestCode;
            if (!analysis.startAnalysis(itemLocal, bucketMs,
                    (int) ((maxSampleCount < minSampleCount ? minSampleCount : maxSampleCount)
                            / activity.getResources().getDisplayMetrics().density * 0.66F))) {
                // If startAnalysis returns false, the deck's BPM state is left untouched.
                return;
            }
            deckView = activity.leftDeckView;
        } else {
            AnalysisManager analysis = activity.rightEffects;
            int maxSampleCount = activity.rightDeckPanel.waveProgressView.getMaxSampleCount();
            int minSampleCount = activity.pendingRequestCode;
            if (!analysis.startAnalysis(itemLocal, bucketMs,
                    (int) ((maxSampleCount < minSampleCount ? minSampleCount : maxSampleCount)
                            / activity.getResources().getDisplayMetrics().density * 0.66F))) {
                return;
            }
            deckView = activity.rightDeckView;
        }
        deckView.markBpmNotReady();
    }
}
