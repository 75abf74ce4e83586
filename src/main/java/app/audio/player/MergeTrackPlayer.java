/*
 * One playback track of the merge player, extending AudioPlayer and calling back into the
 * AudioMerger2 held in callback. A listener added in the constructor forwards play state and
 * progress to the merger. When a clip ends, the listener decides by mode whether to start the next
 * clip, start a gap timer or wait. getPosition returns the position, but it also starts the next
 * clip on the other track when a mode-2 crossfade begins, and it applies fade-in and fade-out
 * volumes across the merged timeline. Clip gain volume2 is combined with the track volume, and
 * volumes above 1 go to the loudness gain.
 */
package app.audio.player;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

/**
 * 表示一个轨道播放器，这个播放器是AudioPlayer的子类
 * 它用于处理一个轨道的播放,并管理与多轨并行播放时所需的共享上下文和交叉渐变参数
 */
public final class MergeTrackPlayer extends AudioPlayer {

    public Audio currentAudio;
    public MergeTrackCallback callback;
    /**
     * Length in ms of the crossfade window before a clip's end; initMerge sets it only in mode 2.
     */
    public float crossfadeMs;
    /**
     * Lets the crossfade start only once per approach to the clip's end; it is cleared when the
     * position leaves the window or a clip is loaded.
     */
    public boolean fadeTriggered = false;

    public MergeTrackPlayer() {
        autoRefresh = true;
        addListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public final void onPlayingChanged(boolean playing) {
                if (callback != null) {
                    ((AudioMerger2) callback).updatePlayButton(playing);
                }
            }

            @Override
            public final void onProgress(int duration, int position) {
                if (callback != null) {
                    AudioMerger2 merger = (AudioMerger2) callback;
                    AudioMerger2.ProgressListener listener = merger.progressListener;
                    // Only the track that is merger.current reports progress, so during a
                    // crossfade the other track sends nothing to the listener.
                    if (listener != null && (MergeTrackPlayer.this == merger.current)) {
                        ((AudioMergeActivity.MergePlayerListener) listener).onProgress(position);
                    }
                }
            }

            @Override
            public final void onFinished() {
                if (callback != null) {
                    AudioMerger2 merger = (AudioMerger2) callback;
                    int mode = merger.mode;
                    // Mode 0 falls through and plays the next clip at once.
                    if (mode != 0) {
                        ArrayList list = merger.audios;
                        MergeTrackPlayer controller = merger.trackA;
                        MergeTrackPlayer other = merger.trackB;
                        
                        // In mode 2, getPosition has already started the next clip early, so only
                        // the end of the last clip, with both tracks stopped, moves on; playNext
                        // then wraps to clip 0 without playing.
                        if (mode == 2) {
                            int idx = merger.index;
                            if (idx != list.size() - 1 || controller.isPlaying() || other.isPlaying()) return;
                            merger.current = controller;
                        } else if (mode == 1) {
                            int idx = merger.index;
                            // In mode 1, a gap timer runs between clips before the next one
                            // starts; after the last clip, playNext wraps to the start.
                            if (idx != list.size() - 1) {
                                merger.stopTimer();
                                merger.startTimer();
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    merger.playNext(true, merger.trackA, 0);
                }
            }

            @Override
            public final void onError2(int errorCode) {}

            @Override
            public final void onLoaded(Audio audio) {}
        });
    }

    /**
     * The value from super.getPosition() is used as the play position, and this.duration minus it
     * is the time left. Each call also drives the crossfade start and the fade volumes.
     */
    @Override
    public final int getPosition() {
        int position = super.getPosition();
        // Inside the crossfade window, the next clip starts once, seeked by how far this track is
        // past the start of the window. Example: duration 10000, crossfadeMs 2000 and position
        // 8300 leave 1700 ms, so the next clip starts at 300 ms.
        if (this.duration - position <= crossfadeMs) {
            if (!fadeTriggered && this.callback != null) {
                int adjustedTime = (int) (crossfadeMs - (this.duration - position));
                
                AudioMerger2 callback = (AudioMerger2) this.callback;
                int idx = callback.index;
                // This does not happen for the last clip, and happens only in mode 2; the other
                // track takes the next clip and becomes current.
                if (idx < callback.audios.size() - 1 && callback.mode == 2) {
                    MergeTrackPlayer controller = callback.trackA;
                    MergeTrackPlayer other = callback.trackB;
                    if (this == controller) {
                        callback.playNext(true, other, adjustedTime);
                        callback.current = other;
                    } else if (this == other) {
                        callback.playNext(true, controller, adjustedTime);
                        callback.current = controller;
                    }
                }
                // Set even when no clip was started, so the check runs once per window.
                fadeTriggered = true;
            }
        } else {
            fadeTriggered = false;
        }

        if (isPlaying() && this.callback != null) {
            AudioMerger2 merger = (AudioMerger2) this.callback;
            // Timeline position: the clip's start plus the position within it.
            int offset = merger.startOffset + position;
            int leftOverlap = merger.leftOverlap;
            int rightOverlap = merger.rightOverlap;
            
            if (leftOverlap > 0 || rightOverlap > 0) {
                int totalOverlap = leftOverlap + rightOverlap;
                int totalDuration = merger.totalDurationMs;
                
                // When the two fades together cover the whole timeline, they are scaled to share
                // it in proportion. Example: left 6000 and right 4000 with a total of 8000 give
                // left 4800 and right 3200.
                if (totalOverlap >= totalDuration) {
                    leftOverlap = (int) (leftOverlap * 1.0 / totalOverlap * totalDuration);
                    rightOverlap = totalDuration - leftOverlap;
                }
                
                int fadeStart = totalDuration - rightOverlap;
                float volume = 1.0f;

                // Left fade-in
                if (leftOverlap > 0 && offset >= 0 && offset < leftOverlap) {
                    // Linear ramp; e.g. offset 1200 with leftOverlap 4800 gives 0.25.
                    volume = (float) (offset * 1.0 / leftOverlap);
                }

                // Right fade-out
                if (rightOverlap > 0 && offset >= fadeStart) {
                    // Computed after the fade-in, so where both fades apply, the fade-out value is
                    // the one kept.
                    volume = 1.0f - (float) ((offset - fadeStart) * 1.0 / rightOverlap);
                }

                // Main volume adjustment
                float currentVol = merger.current.volume;
                if (currentVol < 1.0f) {
                    volume *= currentVol;
                }

                // Apply per-track volume multiplier if exists
                int idx = merger.index;
                if (idx >= 0 && idx < merger.audios.size()) {
                    volume *= ((Audio) merger.audios.get(merger.index)).volume2;
                }

                // Applied to current, the track the listener follows, which may not be this one.
                merger.current.setVolume(volume);
            }
        }

        return position;
    }

    @Override
    public final void load(Audio audio) {
        // reset(true) runs before the new clip is taken on, and fadeTriggered is cleared so the
        // crossfade can fire again for it.
        reset(true);
        currentAudio = audio;
        fadeTriggered = false;
        if (audio != null) {
            // SeekTask holds position 0, so the clip starts from its beginning.
            loadAsync(audio, false, new SeekTask(this));
            float currentVol = volume;
            setVolume(currentVol >= 1.0f ? currentAudio.volume2 : currentVol * currentAudio.volume2);
        }
    }

    /**
     * Pauses a playing track, or plays a paused one.
     */
    public final void refresh() {
        togglePlayback();
    }

    /**
     * seekToMsRaw, seekTo and seekFromTask all end in AudioPlayer.seekTo.
     */
    public final void seekToMsRaw(int position) {
        super.seekTo(position);
    }

    @Override
    public final void seekTo(int position) {
        super.seekTo(position);
    }

    public static void seekFromTask(int position, MergeTrackPlayer track) {
        track.seekTo(position);
    }

    /**
     * Stores the track volume and applies it with the clip gain, in the same way load does.
     */
    public final void setVolume2(float volume) {
        this.volume = volume;
        if (currentAudio != null) {
            setVolume(volume >= 1.0f ? currentAudio.volume2 : volume * currentAudio.volume2);
        }
        if (this.volume > 1.0f) {
            // Above 1, the extra is sent as loudness gain at 300 per unit, so volume 1.5 gives
            // 150; at 1 or below, the loudness effect is turned off.
            int targetGain = (int) (300.0f * (this.volume - 1.0f));
            loudness.setTargetGain(targetGain);
            loudness.setEnabled(true);
        } else {
            loudness.setEnabled(false);
        }
    }
    /**
     * Marker type with no methods; its holders cast it to AudioMerger2 to call back.
     */
    public interface MergeTrackCallback {}
}
