/*
 * A singleton that loads the kits, tracks the current kit, tempo and scene, and plays pads through
 * the BASS engine. getInstance builds it and calls reload, which picks the kit. playPad resolves a
 * pad of the current scene, opens or reuses its stream through stream, and either fires it once or
 * toggles it in playingPads. While any loop is on, PlaybackTask calls onBeat once per beat to
 * restart all loops together. Streams are cached by file path and freed on a kit change or by
 * releaseIdleStreams.
 */
package padmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.drumpad.entity.SamplerGroup;
import com.prisario.drumpad.entity.SamplerItem;
import com.prisario.drumpad.model.core.Scene;
import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassInitHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.headset.util.ActivityTracker;
import app.media.utils.MediaHelper;
import lesson.LessonData;
import padevent.BpmItem;
import padevent.GroupItem;
import padplayer.PadPlayer;

/**
 * The drum kits and the pads that sound. Kits are the folders under the storage's "drumpad/"
 * folder (see SamplerGroup); the chosen kit is remembered. One-shot pads play their sound from the
 * start on every hit; looping pads switch on and off and are kept in time by the beat clock.
 */
public final class SamplerManager {

    public static volatile SamplerManager instance;

    /**
     * Kits in sorted folder order; reload refills the list.
     */
    public final ArrayList<SamplerGroup> groups = new ArrayList<>();
    public SamplerGroup currentGroup;
    public int bpm = 120;
    /**
     * Written by the scene button and by pad taps; playPad reads it to choose the pad array.
     */
    public Scene scene = Scene.A;
    /**
     * Receives BpmItem and GroupItem events; when null, no one is told.
     */
    public PadPlayer.Listener listener;
    /**
     * The current kit's lessons.
     */
    public final List<LessonData> tutorials = new ArrayList<>();
    /**
     * Looping pads that are switched on.
     */
    public final LinkedHashSet<SamplerItem> playingPads = new LinkedHashSet<>();
    public final PlaybackTask playbackTask = new PlaybackTask(this);
    /**
     * Engine stream of each pad sound opened so far, by file path.
     */
    public final HashMap<String, Integer> streams = new HashMap<>();

    public static SamplerManager getInstance() {
        if (instance == null) {
            synchronized (SamplerManager.class) {
                if (instance == null) {
                    instance = new SamplerManager();
                    // reload picks a kit, so currentGroup is set for later calls.
                    instance.reload();
                }
            }
        }
        return instance;
    }

    public static String kitsFolder() {
        return MediaHelper.basePathOf("drumpad/");
    }

    public SharedPreferences preferences() {
        return ActivityTracker.getInstance().application.getSharedPreferences("drumpad_kits", Context.MODE_PRIVATE);
    }

    /**
     * Reads the kits again and re-selects the remembered one, or the first; with no kit on the
     * device an empty kit stands in.
     */
    public void reload() {
        groups.clear();
        // listFiles gives null when the folder is missing or unreadable, which leaves groups
        // empty.
        File[] folders = new File(kitsFolder()).listFiles();
        if (folders != null) {
            // Sorting by path keeps the kit order, and so the fallback first kit, the same across
            // runs.
            Arrays.sort(folders);
            for (File folder : folders) {
                // A folder for which SamplerGroup.load returns null is skipped.
                SamplerGroup group = folder.isDirectory() ? SamplerGroup.load(folder) : null;
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        // With no saved id, savedId is null and never matches, so the first kit is chosen.
        String savedId = preferences().getString("group_id", null);
        SamplerGroup selected = null;
        // The loop does not stop at a match: if two kits share the saved id, the later one in
        // sorted order wins.
        for (SamplerGroup group : groups) {
            if (group.getId().equals(savedId)) {
                selected = group;
            }
        }
        if (selected == null) {
            selected = groups.isEmpty() ? new SamplerGroup("", "Drum Pad", kitsFolder(), 120) : groups.get(0);
        }
        applyGroup(selected);
    }

    public SamplerGroup getCurrentGroup() {
        return currentGroup;
    }

    public void applyGroup(SamplerGroup group) {
        currentGroup = group;
        // Only the kit's tempo is taken here, and no BpmItem is sent, unlike setBpm.
        bpm = group.getBpm();
        tutorials.clear();
        tutorials.addAll(group.lessons);
    }

    /**
     * Switches to another kit: every pad stops, the kit is remembered and the screen is told.
     */
    public void selectGroup(SamplerGroup group) {
        // Choosing the kit that is already current does nothing, so loops that are playing are not
        // cut off.
        if (group == null || group == currentGroup) {
            return;
        }
        // Pads stop and streams are freed before the new kit is applied, so no sound of the old
        // kit keeps playing or stays cached.
        stopAll();
        releaseAllStreams();
        applyGroup(group);
        preferences().edit().putString("group_id", group.getId()).apply();
        PadPlayerManager.getInstance().needsRefresh = true;
        if (listener != null) {
            listener.onSelectionChanged(new GroupItem(group));
        }
    }

    public void setBpm(int bpm) {
        // Zero, negative or unchanged values are ignored and send no event.
        if (bpm > 0 && this.bpm != bpm) {
            this.bpm = bpm;
            if (listener != null) {
                listener.onSelectionChanged(new BpmItem(bpm));
            }
        }
    }

    /**
     * True while looping pads are switched on.
     */
    public boolean isSelected() {
        return !playingPads.isEmpty();
    }

    /**
     * Plays the pad at index of the current scene: a one-shot from its start, a loop switched on
     * or off.
     */
    public void playPad(int index) {
        SamplerItem[] pads = currentGroup.getPads(scene);
        // Indexes out of range and empty slots do nothing.
        if (index < 0 || index >= pads.length || pads[index] == null) {
            return;
        }
        SamplerItem item = pads[index];
        if (item.isLoop()) {
            boolean removed;
            // Removing or adding under the lock makes the toggle atomic with respect to onBeat's
            // copy: a loop that is off is added, and one that is on is removed.
            synchronized (playingPads) {
                removed = playingPads.remove(item);
                if (!removed) {
                    playingPads.add(item);
                }
            }
            if (!removed) {
                start(item);
                // startClock does nothing when the clock already runs, so switching on a second
                // loop adds no second beat chain; that loop joins the next shared beat.
                startClock();
            } else {
                stop(item);
                // The clock stops only when the last loop is switched off.
                if (playingPads.isEmpty()) {
                    stopClock();
                }
            }
        } else {
            // A one-shot starts again from its beginning on every hit, because start plays with
            // restart set.
            start(item);
        }
    }

    public boolean isPlaying(SamplerItem item) {
        return playingPads.contains(item);
    }

    public synchronized int stream(SamplerItem item) {
        Integer handle = streams.get(item.getPath());
        // A cached handle of 0 counts as missing. A failed open is not cached, so the next hit
        // tries the file again.
        if (handle == null || handle == 0) {
            // Makes sure the engine is initialised before the first stream is created.
            BassInitHelper.init();
            handle = BASS.BASS_StreamCreateFile(item.getPath(), 0, 0, 0);
            if (handle != 0) {
                streams.put(item.getPath(), handle);
            }
        }
        // Returns 0 when the file cannot be opened; start checks for that value.
        return handle;
    }

    public void start(SamplerItem item) {
        int handle = stream(item);
        if (handle != 0) {
            // Restart true plays the channel from its beginning, which is how one-shots and beat
            // restarts line up.
            BASS.BASS_ChannelPlay(handle, true);
        }
    }

    public synchronized void stop(SamplerItem item) {
        Integer handle = streams.get(item.getPath());
        if (handle != null && handle != 0) {
            // Pausing keeps the stream cached for the next start.
            BASS.BASS_ChannelPause(handle);
        }
    }

    /**
     * Called on every beat of the clock: restarts the switched-on loops together.
     */
    public void onBeat() {
        ArrayList<SamplerItem> looping;
        synchronized (playingPads) {
            // The set is copied under the lock so that start runs outside it, and a tap that
            // toggles a loop does not wait for a stream to be created.
            looping = new ArrayList<>(playingPads);
        }
        for (SamplerItem item : looping) {
            start(item);
        }
    }

    public void startClock() {
        // The guard keeps a single pending post. The first beat fires one interval after the loop
        // is switched on, for example 500 ms at 120 BPM.
        if (!playbackTask.running) {
            playbackTask.running = true;
            playbackTask.handlerProvider.getHandler().postDelayed(playbackTask, playbackTask.beatInterval());
        }
    }

    public void stopClock() {
        playbackTask.running = false;
        // removeCallbacks drops a pending beat; getHandler starts the thread if it was not started
        // yet.
        playbackTask.handlerProvider.getHandler().removeCallbacks(playbackTask);
    }

    /**
     * Switches every loop off and silences every pad.
     */
    public void stopAll() {
        synchronized (playingPads) {
            playingPads.clear();
        }
        stopClock();
        synchronized (this) {
            for (Integer handle : streams.values()) {
                // Streams are paused, not freed, so they can play again without being reopened.
                BASS.BASS_ChannelPause(handle);
            }
        }
    }

    /**
     * Frees the streams of pads that are not looping; they are opened again on the next hit.
     */
    public synchronized void releaseIdleStreams() {
        Iterator<Map.Entry<String, Integer>> iterator = streams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            boolean looping = false;
            // A stream is kept when any switched-on loop uses its path.
            for (SamplerItem item : playingPads) {
                if (item.getPath().equals(entry.getKey())) {
                    looping = true;
                }
            }
            // Streams that are still sounding, such as a one-shot in mid-play, are kept as well.
            if (!looping && BASS.BASS_ChannelIsActive(entry.getValue()) != BASS.BASS_ACTIVE_PLAYING) {
                BASS.BASS_StreamFree(entry.getValue());
                // Removing through the iterator is what allows the map to change while it is being
                // walked.
                iterator.remove();
            }
        }
    }

    public synchronized void releaseAllStreams() {
        for (Integer handle : streams.values()) {
            BASS.BASS_StreamFree(handle);
        }
        // Clearing after freeing keeps stream from handing back a handle that was already freed.
        streams.clear();
    }
}
