/*
 * A deferred action that a screen runs when background work ends. Only code 4 aimed at a
 * BeatTutorialActivity does anything: it shows the loading state and starts a load.
 */
package task;

import com.prisario.beatmaker.activity.BeatTutorialActivity;

/**
 * Work handed back to a screen once a background job is done; code picks what to do
 * (4: the lesson list reloads with the lessons just read).
 */
public final class TaskRunnable implements Runnable {

    public final Object target;
    public final int code;

    public TaskRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 4 && target instanceof BeatTutorialActivity) {
            BeatTutorialActivity activity = (BeatTutorialActivity) target;
            // A destroyed activity is skipped so that its views are not touched.
            if (!activity.isDestroyed()) {
                activity.emptyHelper.setLoading(true);
                activity.startLoading();
            }
        }
    }
}
