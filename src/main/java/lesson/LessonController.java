/*
 * Drives one drum lesson through select, then stop or play, then finishPlay. It shares its fields
 * with the ListenPlayer and PlayTracker it owns and with the bound LessonActivity. select takes
 * the chosen LessonData's scene, tempo and steps from SamplerManager and builds one PadConfig per
 * pad of that scene. resetTracker then gives playTracker fresh step copies and a time limit. Both
 * players show steps through onStepChanged, which ends a play when state is 1 and no step is left.
 * finishPlay scores the play, saves the best score through DatabaseManager, notifies
 * PlaylistManager and starts ScoreActivity.
 */
package lesson;

import android.content.Intent;

import com.prisario.drumpad.activity.LessonActivity;
import com.prisario.drumpad.activity.ScoreActivity;
import com.prisario.drumpad.entity.SamplerGroup;
import com.prisario.drumpad.entity.SamplerItem;
import com.prisario.drumpad.model.core.Scene;

import java.util.ArrayList;
import java.util.List;

import cover.PlaylistManager;
import database.DatabaseManager;
import event.DataChangedEvent;
import padmanager.SamplerManager;

/**
 * Runs the drum pad lessons of the current kit. state is 0 ready (pads show the first step's
 * hints), 1 playing (the user's hits are scored by playTracker), 2 listening (listenPlayer plays
 * the lesson) and 3 listened (the user is invited to play). A finished play opens the score screen
 * with request code 11111; its result selects the next lesson or stops.
 */
public final class LessonController {

    public static final int REQUEST_SCORE = 11111;

    /**
     * Both this class and ListenPlayer write it; ListenPlayer sets 3 when its demo ends.
     */
    public int state;
    public long startTime;
    public int lessonIndex;
    public Scene scene = Scene.A;
    public int tempo = 100;
    public PadConfig[] padConfigs = new PadConfig[0];
    /**
     * The steps of the selected lesson as written.
     */
    public final ArrayList steps = new ArrayList();
    public final ListenPlayer listenPlayer = new ListenPlayer(this);
    public final PlayTracker playTracker = new PlayTracker();
    public LessonActivity activity;

    public LessonController() {
        playTracker.controller = this;
    }

    /**
     * Selects the lesson at index of the current kit and gets it ready to play. An index outside
     * the kit's lessons keeps the current lesson.
     */
    public void select(int index) {
        SamplerManager manager = SamplerManager.getInstance();
        List<LessonData> lessons = manager.tutorials;
        // The lessons are read from SamplerManager.tutorials on each call, so the index refers to
        // the current kit's list.
        if (index >= 0 && index < lessons.size()) {
            LessonData lesson = lessons.get(index);
            lessonIndex = index;
            scene = lesson.scene;
            tempo = lesson.tempo;
            steps.clear();
            steps.addAll(lesson.steps);
            // The pads come from the current group for the lesson's scene, one PadConfig per pad.
            // Step pad indices are positions in this array.
            SamplerItem[] pads = manager.getCurrentGroup().getPads(scene);
            padConfigs = new PadConfig[pads.length];
            for (int i = 0; i < pads.length; i++) {
                padConfigs[i] = new PadConfig(pads[i]);
            }
        }
        // stop runs even for an out-of-range index, so selecting always resets the current lesson
        // to its first step.
        stop();
        if (activity != null) {
            activity.bindPads();
        }
    }

    /**
     * Ends listening or playing and gets the lesson ready again from its first step.
     */
    public void stop() {
        listenPlayer.steps.clear();
        listenPlayer.handler.removeCallbacks(listenPlayer);
        resetTracker();
        state = 0;
        onStateChanged(state);
        // Mode 1 shows the first step with hints only.
        onStepChanged(firstStep(), 1);
    }

    /**
     * Restarts the lesson for playing; mode is how the first step is shown (bit 1 hints, bit 2
     * flashes).
     */
    public void play(int mode) {
        listenPlayer.steps.clear();
        listenPlayer.handler.removeCallbacks(listenPlayer);
        resetTracker();
        // State goes back to 0 here, not to 1; play differs from stop only in the mode given to
        // the first step.
        state = 0;
        onStateChanged(state);
        onStepChanged(firstStep(), mode);
    }

    public LessonStep firstStep() {
        // Null when the lesson has no steps. onStepChanged treats a null step as all steps done
        // only while state is 1.
        return playTracker.steps.isEmpty() ? null : (LessonStep) playTracker.steps.get(0);
    }

    /**
     * Fresh copies of the steps, the counters cleared, and the time allowed: the lesson's length
     * at its tempo plus five seconds.
     */
    public void resetTracker() {
        playTracker.handler.removeCallbacks(playTracker);
        playTracker.steps.clear();
        long length = 0;
        for (Object step : steps) {
            LessonStep lessonStep = (LessonStep) step;
            playTracker.steps.add(lessonStep.copy());
            // Delays are scaled by tempo percent, so a 500 ms delay at tempo 200 counts as 250 ms.
            // Math.max guards against a zero tempo.
            length += lessonStep.delay * 100L / Math.max(1, tempo);
        }
        // Example: steps of 500 and 1000 ms at tempo 100 allow 1500 + 5000 = 6500 ms.
        playTracker.duration = length + 5000L;
        playTracker.stepIndex = 0;
        playTracker.missCount = 0;
        playTracker.hitCount = 0;
        playTracker.elapsed = 0;
    }

    public void onStateChanged(int state) {
        if (activity != null) {
            activity.updateControls(state);
        }
    }

    /**
     * Shows step on the pads. While playing, the progress bar follows the steps done, and a null
     * step (all steps hit) ends the play.
     */
    public void onStepChanged(LessonStep step, int mode) {
        if (activity != null) {
            activity.showLessonStep(step, mode);
            if (state == 1 && !playTracker.steps.isEmpty()) {
                // Integer percent of steps done: step 3 of 8 shows 37.
                activity.progressView.setProgress(playTracker.stepIndex * 100 / playTracker.steps.size());
            }
        }
        if (step == null && state == 1) {
            finishPlay();
        }
    }

    /**
     * Scores the play, keeps the best score of the lesson and shows the score screen.
     */
    public void finishPlay() {
        // The state check lets finishPlay run only once per play, even when it is called again.
        if (state != 1) {
            return;
        }
        // Pending tracker callbacks are removed before scoring, so the tracker stops running while
        // the score is taken.
        playTracker.handler.removeCallbacks(playTracker);
        float score = playTracker.score();
        float best = saveScore(score);
        state = 0;
        onStateChanged(state);
        LessonActivity current = activity;
        // A finishing activity gets no score screen, but the score has already been saved.
        if (current != null && !current.isFinishing()) {
            // A next index of -1 marks the kit's last lesson: with 4 lessons, index 3 passes -1.
            int next = lessonIndex + 1 < SamplerManager.getInstance().tutorials.size() ? lessonIndex + 1 : -1;
            Intent intent = new Intent(current, ScoreActivity.class);
            intent.putExtra("KEY_SCORE", score);
            intent.putExtra("KEY_BEST", best);
            intent.putExtra("KEY_CURRENT_INDEX", lessonIndex);
            intent.putExtra("KEY_NEXT_INDEX", next);
            current.startActivityForResult(intent, REQUEST_SCORE);
        }
    }

    /**
     * Records the result in the lesson results (the kit's id stands for its project), tells the
     * lesson lists, and returns the lesson's best score.
     */
    public float saveScore(float score) {
        SamplerGroup group = SamplerManager.getInstance().getCurrentGroup();
        // The kit id's hashCode and the lesson index key the stored result, and saveResult's
        // return value is passed on as the best score.
        float best = DatabaseManager.getThemeDao().saveResult(group.getId().hashCode(), lessonIndex, score);
        PlaylistManager.getInstance().broadcastUpdate(new DataChangedEvent());
        return best;
    }
}
