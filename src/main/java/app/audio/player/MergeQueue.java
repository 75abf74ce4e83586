/*
 * Holds the process-wide list of clips chosen for merging and tells ThemeListener listeners about
 * changes. getInstance creates the single instance lazily, with double-checked locking. Every
 * change to the list posts an AudioCountEvent through postEvent, which delivers it on the main
 * thread and reposts through MainThread when called from another thread. replaceSelected
 * overwrites the slot named by selectedIndex and then clears it.
 */
package app.audio.player;

import app.headset.util.MainThread;
import app.ringtone.AudioCountEvent;
import app.threads.ExecutorPools;
import com.prisario.ringtone.entity.Audio;
import ui.dialog.ThemeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据队列
 * 用于保存音频列表并通知监听者，这个类是单例模式，可以作为一个数据单例来处理
 */
public final class MergeQueue {
    /**
     * Ordered list shared by all callers; every change posts an AudioCountEvent carrying the new
     * size.
     */
    public final ArrayList audios;
    public static MergeQueue instance;
    public final ArrayList listeners;
    /**
     * Slot that replaceSelected overwrites; -1 means none, and it goes back to -1 after each
     * replace.
     */
    public int selectedIndex;

    public MergeQueue() {
        listeners = new ArrayList();
        audios = new ArrayList();
        selectedIndex = -1;
    }

    /**
     * The second null check, under the class lock, stops two threads that both saw null from
     * creating two instances.
     */
    public static MergeQueue getInstance() {
        if (instance == null) {
            synchronized (MergeQueue.class) {
                if (instance == null) {
                    instance = new MergeQueue();
                }
            }
        }
        return instance;
    }

    public final int getCount() {
        return audios.size();
    }

    /**
     * Listeners are only called on the main thread; a call from any other thread is reposted
     * through MainThread and runs again there.
     */
    public final void refreshListeners() {
        if (ExecutorPools.isMainThread()){
            for (ThemeListener changeListener : (ArrayList<ThemeListener>) listeners) {
                changeListener.onRefresh();
            }
        }else{
            MainThread.getInstance().post(this::refreshListeners);
        }
    }

    /**
     * Follows the same thread rule as refreshListeners: off the main thread, the event is reposted
     * and delivered there later, not before this method returns.
     */
    public final void postEvent(Object event) {
        if (ExecutorPools.isMainThread()){
            for (ThemeListener changeListener : (ArrayList<ThemeListener>) listeners) {
                changeListener.onDataChanged(event);
            }
        }else {
            MainThread.getInstance().post(() -> postEvent(event));
        }
    }

    /**
     * When selectedIndex is out of range, nothing happens: no event is posted and the index stays
     * as it is.
     */
    public final void replaceSelected(Audio audio) {
        if (selectedIndex >= 0 && selectedIndex < audios.size()) {
            audios.set(selectedIndex, audio);
            postEvent(new AudioCountEvent(audios.size()));
            selectedIndex = -1;
        }
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public final void setAudios(List<Audio> list) {
        audios.clear();
        audios.addAll(list);
        postEvent(new AudioCountEvent(audios.size()));
    }

    /**
     * Removal uses equality and drops only the first match; the count event is posted even when
     * nothing was removed.
     */
    public final void addOrRemoveAudio(Audio audio, boolean add) {
        if (add) {
            audios.add(audio);
        } else {
            audios.remove(audio);
        }
        postEvent(new AudioCountEvent(audios.size()));
    }

}
