/*
 * Keeps the running tally of one lesson play and turns it into a score. Steps are LessonStep
 * objects, read back through casts from the raw list. correctHits and expectedHits sum each step's
 * hit and pad counts, and score combines them with missCount. The handler posts to the main
 * looper, so when this runnable is posted its run hands the end of the play to the controller on
 * the UI thread.
 */
package lesson;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Scores one play of a lesson. The screen moves stepIndex on as the pads of each step are hit and
 * counts hits and misses; if the user has not finished within duration milliseconds this runs and
 * ends the play.
 */
public final class PlayTracker implements Runnable {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList steps = new ArrayList();
    public LessonController controller;
    public int stepIndex;
    public long startTime;
    public int missCount;
    public int hitCount;
    /**
     * Milliseconds from the start of the play to the last hit.
     */
    public int elapsed;
    /**
     * Time allowed for the whole lesson, in milliseconds.
     */
    public long duration = 30000L;

    /**
     * Pads of all steps that were hit, each pad of a step counted once.
     */
    public int correctHits() {
        int correct = 0;
        for (Object step : steps) {
            correct += ((LessonStep) step).hitIndices.size();
        }
        return correct;
    }

    /**
     * Sums every step's pad count, which is the number of pad hits a perfect play needs.
     */
    public int expectedHits() {
        int expected = 0;
        for (Object step : steps) {
            expected += ((LessonStep) step).padIndices.length;
        }
        return expected;
    }

    /**
     * The play's score, 0..1: the share of the lesson's pads that were hit, lowered by the share
     * of taps that missed.
     */
    public float score() {
        int expected = expectedHits();
        int correct = correctHits();
        // Returning early avoids dividing by zero when the lesson has no pads, and a play with no
        // correct hit scores 0 whatever its misses.
        if (expected == 0 || correct == 0) {
            return 0f;
        }
        float completion = correct / (float) expected;
        float accuracy = correct / (float) (correct + missCount);
        // Example: 8 of 10 pads hit with 2 misses gives (8/10) * (8/10) = 0.64.
        return completion * accuracy;
    }

    @Override
    public void run() {
        // With no controller attached, the timeout does nothing.
        if (controller != null) {
            controller.finishPlay();
        }
    }
}
