/*
 * Wraps one PlayQueue of AudioItem for a given mode and turns queue edits into player actions. The
 * order is built from the random_mode_ and loop_mode_ preferences for that mode. Each edit changes
 * the queue on the main thread and passes a code and the QueueResult to dispatch. dispatch
 * schedules the QueueSaver when the list changed and, if a listener is set, tells the
 * PlayerController what to play. Edits are dropped while enabled is false. The remove and replace
 * methods post a runnable to the main thread when called from another thread.
 */
package playqueue;

import android.app.Application;

import androidx.emoji2.text.g_2;

import audio.dj.mixer.music.mixer.R;

import app.util.BitUtils;
import cover.PlaylistManager;
import app.callbacks.MultiTaskRunnable;

import com.prisario.mix.data.AudioItem;

import app.util.AppUtils;
import app.event.QueueUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import media.MediaScanListener;
import app.sound.DeferredCall;
import player.PlaySettings;
import app.sound.PlayerController;
import playqueue.PlayQueue.QueueResult;
import app.ui.AppPreferences;
import action.ActionRunnable;
import app.threads.ExecutorPools;
import app.threads.MainThreadHandler;
import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;

public final class QueueController {
    public final QueueSaver saver;
    public final PlayQueue<AudioItem> queue;
    public QueueController.Listener listener;
    public final Application app;
    public boolean enabled;
    public final int mode;

    public QueueController(int mode) {
        this.mode = mode;
        this.app = ActivityTracker.getInstance().application;
        queue = new PlayQueue<>(
                new MediaScanListener(null),
                PlayOrder.create(AppPreferences.getInstance().getInt("random_mode_" + mode, 1),
                        AppPreferences.getInstance().getInt("loop_mode_" + mode, 1)));
        saver = new QueueSaver(queue, mode);
    }

    public interface Listener {
    }

    public final AudioItem current() {
        AudioItem current = queue.current;
        // Never returns null: an empty queue yields AudioItem.defaultItem.
        return current != null ? current : AudioItem.defaultItem;
    }

    public final ArrayList<AudioItem> items(boolean linked) {
        // When linked is true, the queue's own list is returned, so edits made through it bypass
        // the order and dispatch; otherwise a new list holding the same references is returned.
        return linked ? queue.items : new ArrayList<>(queue.items);
    }

    public final void append(List<AudioItem> list) {
        if (Logger.debugEnabled) {
        }
        if (!enabled) return;
        ArrayList<AudioItem> copy_list = new ArrayList<>(list.size());
        for (AudioItem audioItem : list) {
            AudioItem newAudioItem = audioItem.copy();
            // Each copy takes a fresh value from the shared, decreasing AudioItem.currentIndex, so
            // no two copies get the same encoding.
            newAudioItem.encoding = --AudioItem.currentIndex;
            copy_list.add(newAudioItem);
        }
        ToastUtils.showResource(app, R.string.add_to_queue_succeed);
        PlayQueue.assertMainThread();
        QueueResult result;
        if (!copy_list.isEmpty()) {
            ArrayList<AudioItem> items = queue.items;
            boolean wasEmpty = items.isEmpty();
            items.addAll(copy_list);
            // Only a previously empty queue gets a new current item, and that is the only case
            // where dispatch sees dataChanged.
            if (wasEmpty) {
                queue.setCursor(0);
            }
            queue.order.onAdded(copy_list);
            result = QueueResult.of(wasEmpty, true);
        } else {
            result = QueueResult.of(false, false);
        }
        dispatch(2, result);
    }

    public final void insertNext(List<AudioItem> list) {
        if (Logger.debugEnabled) {
        }
        if (!enabled) return;
        ArrayList<AudioItem> copy_list = new ArrayList<>(list.size());
        for (AudioItem audioItem : list) {
            AudioItem newAudioItem = audioItem.copy();
            newAudioItem.encoding = --AudioItem.currentIndex;
            copy_list.add(newAudioItem);
        }
        ToastUtils.showResource(app, R.string.add_to_queue_succeed);
        PlayQueue.assertMainThread();
        ArrayList<AudioItem> items = queue.items;
        QueueResult result;
        // An empty queue makes the first inserted item current. Otherwise the copies go straight
        // after the cursor and the current item stays. In both cases onInserted lets the order
        // step through them before loop rules apply again.
        if (items.isEmpty()) {
            items.addAll(copy_list);
            queue.setCursor(0);
            queue.order.onInserted(items, copy_list, queue.cursor, queue.current);
            result = QueueResult.of(true, true);
        } else {
            // Insert right after the current item
            if (queue.cursor == items.size() - 1) {
                items.addAll(copy_list);
            } else {
                items.addAll(queue.cursor + 1, copy_list);
            }
            queue.order.onInserted(items, copy_list, queue.cursor, queue.current);
            result = QueueResult.of(false, true);
        }
        dispatch(4, result);
    }

    public final void dispatch(int code, QueueResult result) {
        if (result.queueChanged) {
            // The save runs 3 seconds later under the QueueSaver tag. It is scheduled even for
            // codes that skip the listener branch below.
            MainThreadHandler.postDelayed("QueueSaver", saver, 3000L);
        }
        if (listener != null) {
            // The listener must be a PlayerController; any other implementation fails this cast.
            PlayerController controller = (PlayerController) listener;
            QueueController owner = controller.playlist;
            // Code 1 reloads the current item without starting it.
            if (code == 1) {
                AudioItem item = owner.current();
                if (AppUtils.isValidItem(item)) {
                    controller.play(item, false);
                    controller.sessionHolder.onItemChanged(controller.sessionId, item);
                }
            } else if (code != 8 && code != 4096) {
                // Codes 8 and 4096 skip this whole branch, including QueueUpdateEvent. Every
                // other code first cancels a pending TAG_PLAY_NEXT.
                MainThreadHandler.cancel("TAG_PLAY_NEXT");
                if (result.dataChanged) {
                    // When a play interval is configured, a code without the 1024 flag loads the
                    // current item with play false. It then posts an ActionRunnable with 8 for the
                    // controller.
                    boolean delayed = PlaySettings.getInstance().options.interval > 0
                            && !BitUtils.hasFlag(1024, code);
                    // Without that delay, playback starts only if the code lacks the 2048 flag and
                    // either the player is already playing or the code carries a flag from 1984.
                    boolean play = !BitUtils.hasFlag(code, 2048) && !delayed
                            && (controller.isPlaying() || BitUtils.hasFlag(1984, code));
                    controller.play(owner.current(), play);
                    if (delayed) {
                        ActionRunnable runnable = new ActionRunnable(controller, 8);
                        MainThread.getInstance().post(runnable);
                    }
                } else if (BitUtils.hasFlag(1472, code)) {
                    // For code 256, the play argument follows result.succeed; other codes in the
                    // 1472 mask pass true.
                    controller.play(owner.current(), code != 256 || result.succeed);
                } else if (BitUtils.hasFlag(512, code)) {
                    controller.resetEqualizer();
                }
                if (result.queueChanged) {
                    PlaylistManager.getInstance().broadcastUpdate(new QueueUpdateEvent());
                }
            }
        }
    }

    /**
     * Modify List
     */
    public final void removeAt(int position) {
        if (Logger.debugEnabled) {
        }
        if (ExecutorPools.isMainThread()) {
            if (!enabled) return;
            // The enabled check and the removal happen only on the main thread. From other threads
            // a DeferredCall is posted and this call returns at once.
            dispatch(16, queue.remove(new PositionMatcher(position)));
        } else {
            MainThread.getInstance().post(new DeferredCall(position, 1, this));
        }
    }

    public final void removeAll(final List<AudioItem> list) {
        if (Logger.debugEnabled) {
        }
        if (ExecutorPools.isMainThread()) {
            if (!enabled) {
                return;
            }
            // Matching goes through the list's contains, so it depends on AudioItem.equals, not on
            // position.
            QueueResult result = queue.remove((index, item) -> list.contains(item));
            dispatch(16, result);
        } else {
            MainThread.getInstance().post(new MultiTaskRunnable(5, this, list));
        }
    }

    public final void replaceAll(AudioItem item, PlayQueue.Replacer<AudioItem> operator) {
        if (ExecutorPools.isMainThread()) {
            if (!enabled) return;
            PlayQueue.assertMainThread();
            ArrayList<AudioItem> items;
            QueueResult result;
            if (item != null && !(items = queue.items).isEmpty()) {
                ArrayList<Integer> matched = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    // The list itself is not edited here; the operator receives each equal entry
                    // together with the given item.
                    if (item.equals(items.get(i))) {
                        matched.add(i);
                    }
                }
                boolean currentMatched = matched.contains(queue.cursor);
                boolean changed = !matched.isEmpty();
                for (Integer index : matched) {
                    operator.apply(items.get(index), item);
                }
                if (currentMatched) {
                    // Re-reads current from the cursor slot after the operator has run.
                    queue.setCursor(queue.cursor);
                }
                result = QueueResult.of(currentMatched, changed);
            } else {
                result = QueueResult.EMPTY;
            }
            // Code 4096 skips the listener branch of dispatch, so only the save is scheduled when
            // something matched.
            dispatch(4096, result);
        } else {
            MainThread.getInstance()
                    .post(new g_2(
                            this, 3,
                            item, operator));
        }
    }
}
