/*
 * Runs one of several jobs chosen by a type code, each casting target and payload to the types it
 * needs. Type 0 adds songs to a playlist and reports the result. Types 1, 2, 4 and 5 forward the
 * payload to a callback, a screen launcher, a cue manager or a queue. Type 3 clamps and saves
 * equalizer values, and the default removes a lifecycle listener on the main thread. Only the
 * default branch checks which thread it runs on.
 */
package app.callbacks;

import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.HashMap;
import java.util.List;

import app.audiodb.PlaylistMapDao;
import app.util.BitUtils;
import cover.PlaylistManager;
import app.dialog.NewPlaylistDialog;
import app.event.PlaylistChangedEvent;
import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.headset.util.ItemCallback;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;
import app.playback.CueManager;
import playqueue.QueueController;
import app.sound.EffectsManager;
import app.threads.ExecutorPools;
import audio.wave.SampleBuffer;

/**
 * 按 type 分派不同后台任务的 Runnable。
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Every value above 5 reaches the default branch, which reposts itself with 6.
     */
    public final int type;
    public final Object target;
    /**
     * Read per type as a target playlist, an item, an item set, a sample buffer, a list or a
     * listener.
     */
    public final Object payload;

    public MultiTaskRunnable(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                // 将选中的歌曲加入目标播放列表
                ActivityAudioSetSelect asuc = (ActivityAudioSetSelect) target;
                AudioItemSet targetSet = (AudioItemSet) payload;
                int ret;
                // Sources are tried in order: one item, then a list of items, then a whole set;
                // the first non-null one is used.
                if (asuc.audioItem != null) {
                    ret = PlaylistMapDao.getInstance().addAudiosToPlaylist(
                            targetSet,
                            CollectionUtils.singletonList(asuc.audioItem));
                } else if (asuc.audioItems != null) {
                    ret = PlaylistMapDao.getInstance().addAudiosToPlaylist(
                            targetSet,
                            asuc.audioItems);
                } else {
                    AudioItemSet audioSet = asuc.audioSet;
                    if (audioSet != null) {
                        int setId = audioSet.setId;
                        // Only sets whose id is -6, -8 or -9 are expanded into their items; any
                        // other set, or no source at all, gives -1.
                        if (setId == -6 || setId == -8 || setId == -9) {
                            List<AudioItem> items = PlaylistManager.getInstance().queryItems(asuc.audioSet, true);
                            ret = PlaylistMapDao.getInstance().addAudiosToPlaylist(targetSet, items);
                        } else {
                            ret = -1;
                        }
                    } else {
                        ret = -1;
                    }
                }
                // The toast is shown in every case, with a message picked from the target set id
                // and the result code, including -1.
                ToastUtils.showOnMain(asuc, 0,
                        PlaylistManager.getResultMessage(asuc, targetSet.setId, ret));
                // A negative result skips the change broadcast and the UI follow-up, but loading
                // is still cleared afterwards.
                if (ret >= 0) {
                    PlaylistManager.getInstance()
                            .broadcastUpdate(new PlaylistChangedEvent());
                    asuc.runOnUiThread(new androidx.activity.j_2(asuc, 6));
                }
                asuc.loading = false;
                break;
            }
            case 1: {
                ItemCallback cb = (ItemCallback) target;
                cb.onItem((AudioItem) payload);
                break;
            }
            case 2: {
                NewPlaylistDialog dlg = (NewPlaylistDialog) target;
                AudioItemSet set = (AudioItemSet) payload;
                ActivityAudioItemSelect.launch(
                        dlg.activity, set, ((ActivityAudioLibrary) dlg.activity).isRequestLandscape());
                break;
            }
            case 3: {
                // 将均衡器数值限制在 [-12, 12] 后保存
                EffectsManager effectsManager = (EffectsManager) target;
                SampleBuffer buf = (SampleBuffer) payload;
                float[] values = buf.samples;
                int length = values.length;
                // Values go into a new array, so the buffer's own samples are not modified.
                float[] clamped = new float[length];
                for (int i = 0; i < length; i++) {
                    // Each band is kept within -12 to 12; for example 15.5 is stored as 12 and -20
                    // as -12.
                    clamped[i] = BitUtils.clamp(-12, values[i], 12);
                }
                HashMap map = new HashMap<>();
                // buf.start is saved as the selected equalizer index.
                int index = buf.start;
                map.put("index_eq", index);
                map.put("values_0", EffectsManager.joinValues(clamped));
                // Index 0 also writes the same values under the custom preset key.
                if (index == 0) {
                    map.put("values_custom_eq", EffectsManager.joinValues(clamped));
                }
                // All keys are written through one putAll call.
                effectsManager.prefs.putAll(map);
                break;
            }
            case 4: {
                CueManager cueManager = (CueManager) target;
                cueManager.applyCues((List) payload);
                break;
            }
            case 5: {
                QueueController queueController = (QueueController) target;
                queueController.removeAll((List) payload);
                break;
            }
            default: {
                // 必须在主线程移除监听
                ActivityTracker tracker = (ActivityTracker) target;
                ActivityTracker.LifecycleListener listener = (ActivityTracker.LifecycleListener) payload;
                // Off the main thread the job reposts itself with type 6, which lands in this
                // branch again and then takes the removal path.
                if (!ExecutorPools.isMainThread()) {
                    MainThread.getInstance().post(new MultiTaskRunnable(6, tracker, listener));
                } else {
                    tracker.listeners.remove(listener);
                }
                break;
            }
        }
    }
}
