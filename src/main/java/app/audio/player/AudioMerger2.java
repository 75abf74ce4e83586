/*
 * Plays an ordered list of audio clips as one merged timeline on two MergeTrackPlayer tracks and
 * reports progress and play state to the merge screen. setAudioList or initMerge rebuild the
 * timeline: its total length and the overlap ranges between neighbouring clips depend on mode. In
 * mode 1, overlapMs of gap follows each clip but the last. In mode 2, neighbouring clips overlap
 * by overlapMs. playNext and playTrack advance index and load the next clip onto a track, with
 * startOffset holding that clip's start on the timeline. In mode 1, a Timer posts ticks to a
 * main-thread Handler that counts down the gap before the next clip starts.
 */
package app.audio.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.entity.Audio;

import app.headset.util.TimeUtils;
import app.model.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个类为音频多轨并行提供启动音频播放，计算音频播放进度，设置多轨并行播放方式的接口
 * 也定义合成音频进度监听接口
 */
public final class AudioMerger2 implements MergeTrackPlayer.MergeTrackCallback {

    public ProgressListener progressListener;
    public final ArrayList audios;
    public ArrayList overlapRanges;
    public final Object lock;
    /**
     * Fade-in length in ms at the start of the merged timeline; MergeTrackPlayer.getPosition reads
     * it together with rightOverlap to shape the volume.
     */
    public int leftOverlap;
    public int rightOverlap;
    /**
     * Gap length in mode 1, or overlap length in mode 2, in ms; initMerge sets it from seconds.
     */
    public int overlapMs;
    /**
     * Milliseconds left in the current mode-1 gap; each tick takes 100 off, and it is reset to
     * overlapMs when the gap ends.
     */
    public int remainingMs;
    /**
     * Timeline position in ms where the clip at index begins; MergeTrackPlayer adds a track
     * position to it to get the merged position.
     */
    public int startOffset;
    public int totalDurationMs;
    /**
     * Track whose progress is forwarded to the listener; in mode 2 it switches between trackA and
     * trackB at each crossfade.
     */
    public MergeTrackPlayer current;
    public int mode;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Index into audios of the clip last loaded; -1 before the first playNext.
     */
    public int index;
    public final MergeTrackPlayer trackA;
    public final MergeTrackPlayer trackB;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timer tick for a mode-1 gap. Once fewer than 100 ms remain, the gap is over: the
            // timer stops, the countdown is rearmed for the next gap, and the next clip starts on
            // trackA.
            if (msg.what == 1) {
                int currentRemaining = remainingMs;
                MergeTrackPlayer trackPlayer = trackA;
                if (currentRemaining < 100) {
                    stopTimer();
                    remainingMs = overlapMs;
                    playNext(true, trackPlayer, 0);
                    return;
                }
                remainingMs = currentRemaining - 100;
                if (index >= 0 && index < overlapRanges.size()) {
                    // Progress is given in the current clip's frame: range start minus startOffset
                    // is the clip length, and the time elapsed in the gap is added to it. Example:
                    // clip 0 of 5000 ms with overlapMs 2000; after three ticks remainingMs is
                    // 1700, so progress is 5000 + 300 - 0 = 5300.
                    int progress = ((Range) overlapRanges.get(index)).start + overlapMs - remainingMs - startOffset;
                    // Passes true because no track plays during a gap, and mode 1 takes this flag
                    // as it is.
                    updatePlayButton(true);
                    if (progressListener != null && trackPlayer == current) {
                        ((AudioMergeActivity.MergePlayerListener) progressListener).onProgress(progress);
                    }
                }
            }
        }
    };

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public AudioMerger2() {
        lock = new Object();
        audios = new ArrayList();
        leftOverlap = 0;
        rightOverlap = 0;
        startOffset = 0;
        mode = 0;
        overlapMs = 0;
        remainingMs = 0;
        timer = null;
        timerTask = null;
        index = -1;
        trackA = new MergeTrackPlayer();
        trackB = new MergeTrackPlayer();
        trackA.callback = this;
        trackB.callback = this;
    }

    /**
     * True when position lies in any overlap range, with start inclusive and end exclusive; false
     * when no ranges were built.
     */
    public final boolean isInRange(int position) {
        if (overlapRanges != null) {
            for (Range re : (ArrayList<Range>) overlapRanges) {
                if (position < re.end && position >= re.start) return true;
            }
        }
        return false;
    }

    /**
     * Tells whether playback is active, for the play button. In mode 2, inside an overlap both
     * tracks must be playing, and elsewhere only current counts. Other modes look at trackA alone,
     * the only track they load.
     */
    public final boolean isCompleted() {
        boolean inRange;
        if (mode == 2) {
            if (current != null && current.prepared) {
                int position = current.getPosition();
                // Adding startOffset turns the track position into a timeline position, the frame
                // the ranges use.
                inRange = isInRange(position + startOffset);
            } else {
                inRange = false;
            }
            if (inRange) {
                return trackA.isPlaying() && trackB.isPlaying();
            } else {
                return current.isPlaying();
            }
        } else {
            return trackA.isPlaying();
        }
    }

    /**
     * Selects the play/pause view while playing. Mode 1 takes the caller's flag, since no track
     * plays during a gap; the other modes ask isCompleted.
     */
    public final void updatePlayButton(boolean z) {
        ProgressListener listener = progressListener;
        if (listener != null) {
            boolean isSelected = mode != 1 ? isCompleted() : z;
            AudioMergeActivity.MergePlayerListener d = (AudioMergeActivity.MergePlayerListener) listener;
            d.activity.playPauseView.setSelected(isSelected);
        }
    }

    /**
     * Loads clip i onto target, plays it when z is true, and seeks to offset once it has loaded.
     * startOffset is worked out again from zero with the same sum as computeOffset.
     */
    public final void playTrack(int i, boolean z, int offset, MergeTrackPlayer target) {
        index = i;
        startOffset = 0;
        int targetIndex = i - 1;
        if (targetIndex >= 0 && targetIndex < audios.size()) {
            int index = 0;
            // Sums the lengths of the clips before clip i, adding overlapMs (mode 1) or taking it
            // off (mode 2) after each clip but the last. Example: clips of 5000, 4000 and 3000 ms
            // in mode 2 with overlapMs 1000 and i = 2 give 5000 - 1000 + 4000 - 1000 = 7000.
            do {
                startOffset += ((Audio) audios.get(index)).durationMs;
                if (index < audios.size() - 1) {
                    if (mode == 1) {
                        startOffset += overlapMs;
                    } else if (mode == 2) {
                        startOffset -= overlapMs;
                    }
                }
                index++;
            } while (index <= targetIndex);
        }
        // Here index is the field again, which already holds i.
        Audio audio = (Audio) audios.get(index);
        target.loadAsync(audio, z, new DelayedSeekTask(offset, target));
        float volume = target.volume;
        // Clip gain volume2 is used as it is when the track volume is at least 1, and is otherwise
        // scaled by that volume; e.g. volume 0.5 and volume2 0.8 give 0.4.
        target.setVolume(volume >= 1.0f ? audio.volume2 : audio.volume2 * volume);
    }

    /**
     * Moves to the following clip. Past the last clip it wraps to clip 0 and loads it without
     * playing, so the list plays through once.
     */
    public final void playNext(boolean isPlaying, MergeTrackPlayer target, int offset) {
        if (!audios.isEmpty()) {
            int idx = index + 1;
            index = idx;
            if (idx >= audios.size()) {
                isPlaying = false;
                index = 0;
                target.seekToMsRaw(offset);
            }
            playTrack(index, isPlaying, offset, target);
        }
    }

    /**
     * Sets startOffset to where clip i starts, using the same sum as playTrack; an out-of-range i
     * leaves it at 0.
     */
    public final void computeOffset(int i) {
        startOffset = 0;
        if (i >= 0 && i < audios.size()) {
            for (int index = 0; index < i; index++) {
                startOffset += ((Audio) audios.get(index)).durationMs;
                if (index < audios.size() - 1) {
                    if (mode == 1) {
                        startOffset += overlapMs;
                    } else if (mode == 2) {
                        startOffset -= overlapMs;
                    }
                }
            }
        }
    }

    /**
     * Stops any gap timer and resets both tracks before rebuilding. z clears the old list first,
     * and a null list keeps the current clips.
     */
    public final void setAudioList(List<Audio> list, boolean z) {
        stopTimer();
        trackA.reset(true);
        trackB.reset(true);
        if (z) audios.clear();
        if (list != null) audios.addAll(list);
        totalDurationMs = 0;
        // Mode 0 keeps no ranges; modes 1 and 2 get one range for each pair of neighbouring clips.
        if (mode != 0) overlapRanges = new ArrayList(Math.max(0, audios.size() - 1));

        for (int i = 0; i < audios.size(); i++) {
            totalDurationMs += ((Audio) audios.get(i)).durationMs;
            if (i < audios.size() - 1) {
                Range overlapRange = new Range();
                // In mode 1 the range is the gap after the clip, and it lengthens the total. In
                // mode 2 it is the last overlapMs of the clip, shared with the next clip, and it
                // shortens the total. Example: clips of 5000 and 4000 ms with overlapMs 1000 give
                // [5000, 6000) and a total of 10000 in mode 1, or [4000, 5000) and 8000 in mode 2.
                if (mode == 1) {
                    overlapRange.start = totalDurationMs;
                    totalDurationMs += overlapMs;
                    overlapRange.end = totalDurationMs;
                } else if (mode == 2) {
                    overlapRange.end = totalDurationMs;
                    totalDurationMs -= overlapMs;
                    overlapRange.start = totalDurationMs;
                } else {
                    continue;
                }
                overlapRanges.add(i, overlapRange);
            }
        }
        startOffset = 0;
        index = -1;
        current = trackA;
        // With index at -1, playNext loads clip 0 onto trackA without playing it.
        playNext(false, trackA, 0);
    }

    /**
     * f is the gap or crossfade length in seconds, e.g. 1.5 gives 1500 ms, and i is the mode. The
     * timeline is rebuilt from the current clips, and then the seek bar and time labels are reset
     * to match it.
     */
    public final void initMerge(float f, int i) {
        mode = i;
        float f2 = f * 1000.0f;
        overlapMs = (int) f2;
        remainingMs = (int) f2;
        if (i == 2) {
            // Only in mode 2 do the tracks get crossfadeMs, which makes them start the next clip
            // early.
            trackA.crossfadeMs = f2;
            trackB.crossfadeMs = f2;
        }
        setAudioList(null, false);

        if (progressListener != null) {
            AudioMergeActivity activity = ((AudioMergeActivity.MergePlayerListener) progressListener).activity;
            activity.mergeSeekBar.setMax(activity.mergePlayer.totalDurationMs);
            activity.mergeSeekBar.setProgress(0);
            activity.currentTimeView.setText(TimeUtils.formatDuration(0L));
            activity.durationView.setText(TimeUtils.formatDuration(activity.mergePlayer.totalDurationMs));
        }
    }

    /**
     * Ticks run on a Timer thread, so each one only posts a message; the countdown itself runs in
     * handler on the main thread. The period is 100 ms, or remainingMs when that is shorter.
     */
    public final void startTimer() {
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        int startDelay = remainingMs < 100 ? remainingMs : 100;
        timer.schedule(timerTask, startDelay, startDelay);

    }

    /**
     * The button is updated only when a timer was running.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            updatePlayButton(false);
        }
    }

}
