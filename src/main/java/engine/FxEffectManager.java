/*
 * Holds all beat maker engine state in one lazily made singleton: six tracks with their players,
 * the matching effect channels, the FX pad selection and the tempo. Loading a project resets the
 * tracks and fills their titles and loop paths from data.json. Pad choices, stops and tempo
 * changes queue BASS work on the one executor that all players share, so engine calls run in
 * submission order. After each change playState is recomputed and the registered screen is told,
 * and project and tempo changes are also broadcast through PlaylistManager. While any level meter
 * is on, a main-thread task polls channel levels every 50 ms.
 */
package engine;

import android.os.Handler;
import android.os.Looper;

import com.prisario.beatmaker.activity.BeatMakerActivity;
import com.prisario.beatmaker.entity.Project;
import com.prisario.beatmaker.entity.Tutorial;
import com.prisario.beatmaker.view.VisualizerView;
import com.un4seen.bass.BASS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.utils.MediaHelper;
import app.util.AppUtils;
import cover.PlaylistManager;
import event.ProjectLoadedEvent;
import event.TempoEvent;

/**
 * The beat maker's engine: six tracks, each playing one chosen loop of the current project, with
 * their effect channels, the FX pad, tempo and play state. playState is 0 when no track has a loop
 * chosen, 1 while tracks play and 2 when loops are chosen but stopped. The beat maker screen
 * registers as callback while it is shown.
 *
 * <p>A project is a folder with a "data.json":
 * <pre>
 * {"name": "...", "bpm": 120, "album": "icon.webp",
 *  "tracks": [{"title": "Drum", "samples": ["drum_1.wav", ...]}, ...],
 *  "lessons": [{"name": "..."}, ...]}
 * </pre>
 */
public final class FxEffectManager {

    public static final int TRACK_COUNT = 6;
    /**
     * Entry i is track i's fallback title, so the array must keep TRACK_COUNT entries; loadProject
     * also resets titles from it.
     */
    public static final String[] DEFAULT_TITLES = {"Drum", "Bass", "Synth", "Lead", "Vocal", "FX"};

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    public static volatile FxEffectManager instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ThemePreset[] tracks = new ThemePreset[TRACK_COUNT];
    public final EffectChannel[] effectChannels = new EffectChannel[TRACK_COUNT];
    public final FxEffectParams effectParams = new FxEffectParams();
    public final FxDataStore dataStore = new FxDataStore();
    public final List<Tutorial> tutorials = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int playState;
    /**
     * Tempo in beats per minute, and as a factor of the project's own tempo.
     */
    public float bpm = 120f;
    public float tempo = 1f;
    public float projectBpm = 120f;
    public int selectedFx;
    /**
     * Null while the beat maker screen is not registered, and every screen update checks for that.
     */
    public BeatMakerActivity callback;
    public Project project;
    public boolean levelMeterRunning;

    /**
     * Channels start disabled, so the FX pad acts on no track and bit 4 of getEffectFlags stays
     * clear until a channel is enabled.
     */
    public FxEffectManager() {
        for (int i = 0; i < TRACK_COUNT; i++) {
            effectChannels[i] = new EffectChannel(i);
            effectChannels[i].enabled = false;
            tracks[i] = new ThemePreset(i, DEFAULT_TITLES[i], new FxPlayer(executor, i));
        }
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the inner check stops two threads
     * that both saw null from building two managers.
     */
    public static FxEffectManager getInstance() {
        if (instance == null) {
            synchronized (FxEffectManager.class) {
                if (instance == null) {
                    instance = new FxEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * The current project; the device's own default project ("beat/default/") until another is
     * loaded.
     */
    public Project getProject() {
        if (project == null) {
            loadProject(new Project(0, "Beat Maker", MediaHelper.basePathOf("beat/default/"), null));
        }
        return project;
    }

    /**
     * Stops every track and takes the tracks' titles and loops, the tempo and the lesson list
     * from the project's data, then tells the screens.
     */
    public void loadProject(Project project) {
        // Reset before reading: stop(true) queues a release of each loop, and clearing samples and
        // sampleId means a project with fewer tracks or no data leaves the remaining tracks empty
        // with default titles.
        for (ThemePreset track : tracks) {
            track.stop(true);
            track.samples.clear();
            track.sampleId = -1;
            track.title = DEFAULT_TITLES[track.index];
        }
        this.project = project;
        tutorials.clear();
        JSONObject data = readData(project);
        if (data != null) {
            if (project.name == null) {
                project.name = data.optString("name", null);
            }
            String album = data.optString("album", null);
            if (album != null && project.albumPath == null) {
                // The album entry is relative, so it is joined directly onto getFolder().
                project.albumPath = project.getFolder() + album;
            }
            projectBpm = (float) data.optDouble("bpm", 120);
            JSONArray trackArray = data.optJSONArray("tracks");
            // Entries beyond TRACK_COUNT are ignored, and a null or non-object entry leaves that
            // track with its default title and no loops.
            for (int i = 0; trackArray != null && i < trackArray.length() && i < TRACK_COUNT; i++) {
                JSONObject track = trackArray.optJSONObject(i);
                if (track == null) {
                    continue;
                }
                tracks[i].title = track.optString("title", DEFAULT_TITLES[i]);
                JSONArray samples = track.optJSONArray("samples");
                for (int j = 0; samples != null && j < samples.length(); j++) {
                    tracks[i].samples.add(project.getFolder() + samples.optString(j));
                }
            }
            readTutorials(data, tutorials);
        }
        // tempo is kept across projects, so the new project's own tempo is scaled: projectBpm 100
        // with tempo 1.2 gives bpm 120.
        bpm = projectBpm * tempo;
        refreshPlayState();
        PlaylistManager.getInstance().broadcastUpdate(new ProjectLoadedEvent());
    }

    /**
     * The project's data.json, or null when it is missing or unreadable.
     */
    public static JSONObject readData(Project project) {
        File file = new File(project.getFolder(), "data.json");
        if (!file.isFile()) {
            return null;
        }
        try {
            // A read error or malformed JSON ends in the catch and is treated like a missing file.
            String text = AppUtils.readText(new FileInputStream(file), null);
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends one Tutorial per lessons entry, indexed by position. A non-object entry still yields
     * a Tutorial with a null name, so indices stay aligned with the array. Callers clear out first
     * when they replace the list.
     */
    public static void readTutorials(JSONObject data, List<Tutorial> out) {
        JSONArray lessons = data.optJSONArray("lessons");
        for (int i = 0; lessons != null && i < lessons.length(); i++) {
            Tutorial tutorial = new Tutorial();
            tutorial.setIndex(i);
            JSONObject lesson = lessons.optJSONObject(i);
            tutorial.name = lesson != null ? lesson.optString("name", null) : null;
            out.add(tutorial);
        }
    }

    /**
     * Chooses loop sampleIndex of a track and plays it; choosing the loop that already plays
     * stops the track.
     */
    public void selectSample(int trackIndex, int sampleIndex) {
        ThemePreset track = tracks[trackIndex];
        if (sampleIndex < 0 || sampleIndex >= track.samples.size()) {
            return;
        }
        // Tapping the pad that is playing turns it off; any other pad, or the same pad while
        // stopped, restarts from beat 0.
        if (track.sampleId == sampleIndex && track.playing) {
            track.playing = false;
            // playing is set before the task is queued because StopTrackTask only pauses when
            // playing is still false at run time, so a quick re-tap cancels the stop.
            track.player.executor.execute(new StopTrackTask(track.player, 0));
        } else {
            track.sampleId = sampleIndex;
            track.playing = true;
            track.beatPosition = 0;
            track.player.executor.execute(new StartTrackTask(track.player, 0));
        }
        refreshPlayState();
        dispatchTrackStates(tracks);
    }

    /**
     * Works out playState from the tracks and shows it.
     */
    public void refreshPlayState() {
        boolean chosen = false;
        boolean playing = false;
        for (ThemePreset track : tracks) {
            if (track.sampleId != -1) {
                chosen = true;
                playing |= track.playing;
            }
        }
        // Example: one track with a loop chosen but stopped and all others unset gives 2. With no
        // loop chosen anywhere the result is 0, since playing is only counted for chosen tracks.
        playState = !chosen ? 0 : playing ? 1 : 2;
        if (callback != null) {
            callback.updatePlayState(playState);
        }
    }

    public void dispatchTrackStates(ThemePreset[] tracks) {
        if (callback != null) {
            callback.updatePlayingStates(tracks);
            callback.updateTrackStates(tracks);
        }
    }

    /**
     * Sets a track's mix mode (0 normal, 1 mute, 3 solo) and applies who is heard.
     */
    public void setTrackMode(int trackIndex, int mode) {
        // mode is stored first because isMuted on every track reads all modes; soloing track 2,
        // for example, mutes every track that is not soloed, including normal ones.
        tracks[trackIndex].mode = mode;
        for (ThemePreset track : tracks) {
            track.player.setMuted(track.isMuted());
        }
        dispatchTrackStates(tracks);
    }

    /**
     * Stops every track.
     */
    public void stop() {
        for (ThemePreset track : tracks) {
            // Only playing tracks are stopped, and without release, so their loops stay open and
            // chosen and playState then becomes 2 rather than 0.
            if (track.playing) {
                track.stop(false);
            }
        }
        refreshPlayState();
        dispatchTrackStates(tracks);
    }

    /**
     * Bit 1: a track's volume or mode differs from its start; bit 2: a gain or EQ is changed;
     * bit 4: the FX pad acts on a track.
     */
    public int getEffectFlags() {
        int flags = 0;
        for (int i = 0; i < TRACK_COUNT; i++) {
            // 0.8f is FxPlayer's starting volume, and differences under 0.001 count as unchanged
            // to absorb float rounding.
            if (tracks[i].mode != ThemePreset.MODE_NORMAL || Math.abs(tracks[i].player.volume - 0.8f) > 0.001f) {
                flags |= 1;
            }
            if (effectChannels[i].gain.isChanged() || effectChannels[i].eq.isChanged()) {
                flags |= 2;
            }
            if (effectChannels[i].enabled) {
                flags |= 4;
            }
        }
        // Example: one muted track and one enabled channel give 1 | 4 = 5.
        return flags;
    }

    /**
     * Switches the selected FX pad effect on or off on the tracks it acts on. With notifyViews the
     * screen's FX state is refreshed too.
     */
    public void setEffectActive(boolean active, boolean notifyViews) {
        for (EffectChannel channel : effectChannels) {
            channel.fx.setActive(active);
        }
        if (notifyViews) {
            FxRefresher.getInstance().refresh();
        }
    }

    public void setSelectedFx(int index) {
        // Out-of-range indices and reselecting the current effect do nothing, so channels are only
        // reapplied on a real change.
        if (index >= 0 && index < FxEffectParams.FX_COUNT && index != selectedFx) {
            selectedFx = index;
            effectParams.currentIndex = index;
            dataStore.notifyChanged();
        }
    }

    /**
     * Sets the tempo: loops play faster or slower by bpm over the project's own tempo.
     */
    public void setBpm(float bpm) {
        // Clamped to 40..240 before tempo is derived; a request of 300 with projectBpm 120 becomes
        // 240 and tempo 2.
        this.bpm = Math.max(40f, Math.min(240f, bpm));
        this.tempo = this.bpm / projectBpm;
        for (final ThemePreset track : tracks) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int handle = track.player.handle;
                    if (handle != 0) {
                        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
                        if (BASS.BASS_ChannelGetInfo(handle, info)) {
                            // The stream's native sample rate is scaled by tempo read when the
                            // task runs: a 44100 Hz loop at tempo 1.25 plays at 55125 Hz, which
                            // changes speed and pitch together.
                            BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_FREQ, info.freq * tempo);
                        }
                    }
                }
            });
        }
        PlaylistManager.getInstance().broadcastUpdate(new TempoEvent(this.bpm, tempo));
    }

    /**
     * Starts or stops feeding the track visualizers, as the level meters are switched on or off.
     */
    public void onLevelMeterChanged() {
        boolean any = false;
        for (EffectChannel channel : effectChannels) {
            any |= channel.level.active;
        }
        if (any && !levelMeterRunning) {
            levelMeterRunning = true;
            handler.post(levelTask);
        } else if (!any) {
            levelMeterRunning = false;
            handler.removeCallbacks(levelTask);
        }
    }

    public final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!levelMeterRunning) {
                return;
            }
            BeatMakerActivity activity = callback;
            if (activity != null) {
                VisualizerView[] views = activity.visualizerViews;
                for (int i = 0; i < views.length && i < TRACK_COUNT; i++) {
                    if (views[i] != null && effectChannels[i].level.active) {
                        views[i].setLevel(effectChannels[i].readLevel());
                    }
                }
            }
            // Re-posts itself every 50 ms, about 20 updates a second, even while no screen is
            // registered, until levelMeterRunning is cleared.
            handler.postDelayed(this, 50L);
        }
    };
}
