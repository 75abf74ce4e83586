/*
 * Holds one lesson's scene, tempo and steps. copySteps and LessonStep.copy let a run record its
 * hits on copies rather than on these shared steps.
 */
package lesson;

import com.prisario.drumpad.model.core.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson of a drum kit as read from the kit's data: the scene whose pads it uses, its tempo in
 * percent of the written timing (100 plays the delays as written) and its steps.
 */
public final class LessonData {

    public final Scene scene;
    public final int tempo;
    public final List<LessonStep> steps;

    public LessonData(Scene scene, int tempo, List<LessonStep> steps) {
        this.scene = scene;
        // A zero or negative tempo falls back to 100, so delay scaling based on this field has a
        // positive divisor.
        this.tempo = tempo > 0 ? tempo : 100;
        this.steps = steps;
    }

    /**
     * Fresh copies of the steps for one run.
     */
    public ArrayList<LessonStep> copySteps() {
        ArrayList<LessonStep> copies = new ArrayList<>(steps.size());
        for (LessonStep step : steps) {
            copies.add(step.copy());
        }
        return copies;
    }
}
