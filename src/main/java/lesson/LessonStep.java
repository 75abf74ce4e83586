/*
 * An immutable pad pattern plus mutable hit state. copy shares padIndices but gives the copy an
 * empty hitIndices.
 */
package lesson;

import java.util.HashSet;

/**
 * One beat of a lesson: the pads to hit together, and the delay in milliseconds (at the lesson's
 * own tempo) from the previous step. hitIndices collects the pads of this step hit so far.
 */
public final class LessonStep {

    public final int[] padIndices;
    public final int delay;
    public final HashSet<Integer> hitIndices = new HashSet<>();

    public LessonStep(int[] padIndices, int delay) {
        this.padIndices = padIndices;
        this.delay = delay;
    }

    /**
     * A fresh copy without hits, for a new run of the lesson.
     */
    public LessonStep copy() {
        // All copies share the same padIndices array, so it must not be changed in place.
        return new LessonStep(padIndices, delay);
    }
}
