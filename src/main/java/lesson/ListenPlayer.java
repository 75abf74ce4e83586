/*
 * Main-thread Runnable that reposts itself through its handler once per step. Each run plays the
 * step's pads with SoundPlayer and passes the step to LessonController.onStepChanged in mode 3.
 * currentStep indexes into steps. The controller's stop and play clear steps and remove pending
 * callbacks, which ends the demo.
 */
package lesson;

import android.os.Handler;
import android.os.Looper;

import com.prisario.drumpad.entity.SamplerItem;

import java.util.ArrayList;

import sound.SoundPlayer;

/**
 * Plays a lesson to the user ("listen"): each step's pads sound and flash in turn, with the
 * step's delay scaled by the lesson tempo. When the last step has sounded the controller moves to
 * state 3, inviting the user to play.
 */
public final class ListenPlayer implements Runnable {

    public final LessonController controller;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList steps = new ArrayList();
    /**
     * Tempo in percent of the written timing: 200 plays twice as fast.
     */
    public int tempo = 100;
    public int currentStep;
    public int playedSteps;

    public ListenPlayer(LessonController controller) {
        this.controller = controller;
    }

    public long scaled(int delay) {
        // Example: a delay of 400 at tempo 200 waits 200 ms; Math.max keeps a zero tempo from
        // dividing by zero.
        return delay * 100L / Math.max(1, tempo);
    }

    @Override
    public void run() {
        if (currentStep >= steps.size()) {
            // The demo is over: clear the hints and let the user play.
            controller.state = 3;
            controller.onStateChanged(3);
            return;
        }
        LessonStep step = (LessonStep) steps.get(currentStep);
        PadConfig[] configs = controller.padConfigs;
        for (int index : step.padIndices) {
            // Pad indices outside the current pad set are skipped instead of throwing.
            if (index >= 0 && index < configs.length) {
                SamplerItem item = configs[index].samplerItem;
                if (item != null) {
                    SoundPlayer.getInstance().play(item.getPath(), null);
                }
            }
        }
        controller.onStepChanged(step, 3);
        currentStep++;
        playedSteps++;
        // After the last step a fixed one-second pause runs before the next call reaches the
        // state-3 branch above.
        long next = currentStep < steps.size() ? scaled(((LessonStep) steps.get(currentStep)).delay) : 1000L;
        handler.postDelayed(this, next);
    }
}
