/*
 * Queues conversion tasks and passes each task's events on to registered TaskListeners and to a
 * progress notification. When a ConvertCallback method is called off the main thread, it re-posts
 * itself there, so listeners and notifications are only touched on the main thread. Tasks wait in
 * insertion order in pendingTasks. startNext takes the oldest task only when no task is current,
 * and cancelAll, called when a task ends, clears currentTask and schedules startNext under lock.
 */
package app.convert;

import android.content.Context;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import notification.NotificationHelper;
import app.threads.ExecutorPools;
import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;

public final class ConvertManager implements ConvertCallback {

    public static ConvertManager instance;

    public static ConvertManager getInstance() {
        if (instance == null) {
            synchronized (ConvertManager.class) {
                if (instance == null) {
                    instance = new ConvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards currentTask in getCurrentAudio, in cancelAll and in the startNext call that cancelAll
     * posts.
     */
    public final Object lock = new Object();

    /**
     * Keys are the tasks' Audio objects, and insertion order decides which task startNext picks
     * first.
     */
    public final LinkedHashMap<Audio, ConvertTask> pendingTasks = new LinkedHashMap<>();

    /**
     * Non-null while a task runs; startNext will not start another task until cancelAll resets
     * this field.
     */
    public ConvertTask currentTask;

    /**
     * Raw list that each dispatch loop casts to TaskListener; addListener skips an entry already
     * present by equals.
     */
    public final ArrayList listeners = new ArrayList<>();

    public void addListener(TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onTaskSucceeded(Audio audio) {
        if (ExecutorPools.isMainThread()) {
            for (Object listener : listeners) {
                ((TaskListener) listener).onSuccess(audio);
            }
            // The notification is cancelled only when nothing is queued; with tasks still waiting
            // it stays up for the next one.
            if (pendingTasks.size() == 0) {
                NotificationHelper helper = NotificationHelper.getInstance();
                helper.background = false;
                helper.notificationManager.cancel(1300);
            }
        } else {
            MainThread.getInstance().post(() -> onTaskSucceeded(audio));
        }
    }

    @Override
    public void onProgress(Audio audio, int progress) {
        if (ExecutorPools.isMainThread()) {
            for (Object obj : listeners) {
                ((TaskListener) obj).onProgress(audio, progress);
            }
            // This draws only when the helper's background flag is set.
            showProgressNotification(progress, audio);
        } else {
            MainThread.getInstance().post(() -> onProgress(audio, progress));
        }
    }

    @Override
    public void onError(Audio audio, int error) {
        if (ExecutorPools.isMainThread()) {
            for (Object listener : listeners) {
                ((TaskListener) listener).onError(audio);
            }
            // Errors clear the background flag and cancel notification 1300 even when tasks are
            // still queued, unlike success.
            NotificationHelper helper = NotificationHelper.getInstance();
            helper.background = false;
            helper.notificationManager.cancel(1300);
        } else {
            MainThread.getInstance().post(() -> onError(audio, error));
        }
    }

    @Override
    public void onTaskCancelled(Audio audio) {
        if (ExecutorPools.isMainThread()) {
            for (Object listener : listeners) {
                ((TaskListener) listener).onCancel();
            }
            NotificationHelper helper = NotificationHelper.getInstance();
            helper.background = false;
            helper.notificationManager.cancel(1300);
        } else {
            MainThread.getInstance().post(() -> onTaskCancelled(audio));
        }
    }

    @Override
    public void onComplete(Audio audio) {
        if (ExecutorPools.isMainThread()) {
            for (Object listener : listeners) {
                ((TaskListener) listener).onComplete();
            }
            showProgressNotification(0, audio);
        } else {
            MainThread.getInstance().post(() -> onComplete(audio));
        }
    }

    /**
     * With no running task this returns a fresh default Audio with channels 0 rather than null.
     */
    public Audio getCurrentAudio() {
        synchronized (lock) {
            if (currentTask == null) {
                Audio audio = Audio.createDefault();
                audio.channels = 0;
                return audio;
            }
            return currentTask.getAudio();
        }
    }

    /**
     * Does nothing if a task is current or the queue is empty; otherwise it removes the oldest
     * entry and executes it.
     */
    public void startNext() {
        if (currentTask != null) {
            return;
        }
        if (!pendingTasks.isEmpty()) {
            Iterator<Map.Entry<Audio, ConvertTask>> iterator = pendingTasks.entrySet().iterator();
            Map.Entry<Audio, ConvertTask> entry = iterator.next();
            // The entry is removed before execute, so it cannot be picked again by a later
            // startNext.
            iterator.remove();
            currentTask = entry.getValue();
            currentTask.execute();
        }
    }

    // Clears the running task and starts the next queued one on the main thread.
    @Override
    public void cancelAll() {
        synchronized (lock) {
            currentTask = null;
            // startNext is posted to the main thread instead of running here, and it takes lock
            // again there because the posted code runs outside this block.
            MainThread.getInstance().post(() -> {
                synchronized (lock) {
                    startNext();
                }
            });
        }
    }

    /**
     * Needs both the tracked application and the background flag; otherwise nothing is shown. The
     * title is the convert_progress string plus the number, so for example 75 appends a space and
     * 75%.
     */
    public static void showProgressNotification(int progress, Audio audio) {
        Context context = ActivityTracker.getInstance().application;
        if (context != null && NotificationHelper.getInstance().background) {
            String title = context.getString(R.string.convert_progress) + " " + progress + "%";
            NotificationHelper.getInstance().showProgressNotification(
                    progress, audio.bitrate, title, audio.getNameWithExtension());
        }
    }

    /**
     * Main-thread receivers of the manager's events: onComplete fires when a task starts
     * processing, and onSuccess fires when it finishes.
     */
    public interface TaskListener {

        void onError(Audio audio);

        void onProgress(Audio audio, int progress);

        void onComplete();

        void onSuccess(Audio audio);

        void onCancel();

    }
}
