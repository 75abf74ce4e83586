/*
 * Plays one audio file limited to a range [loopStart, loopEnd]: modes 1 and 3 play only inside it,
 * and mode 2 plays the whole track around it. state records where playback sits relative to the
 * range. seekTo derives state from the target, while getPosition does its fades, jumps and pauses
 * only when called during playback, updating state as it goes. loadAudio fills a reset player and
 * flags needsRateReset, so the next play applies speed. The methods that use super.seekTo set
 * state themselves instead of deriving it.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import com.prisario.ringtone.entity.Audio;

import audio.ringtone.AudioUtils2;

import java.io.IOException;

public final class FadePlayer extends AudioPlayer {

    /**
     * Modes 1 and 3 are handled alike in every method; only mode 2 differs.
     */
    public int mode = 1;
    /**
     * For modes 1 and 3: 1 before loopStart, 3 inside the range, 2 past loopEnd. For mode 2: 3
     * inside the range, 4 outside it.
     */
    public int state = 3;
    public int loopStart;
    public int loopEnd;
    /**
     * Limits the mode-2 jump to one per pass. It is cleared on the jump and set again once the
     * position is outside the range, so a position still reported inside the range does not cause
     * repeated seeks.
     */
    public boolean loopReady = true;
    public float speed = 1f;
    public Audio currentAudio;
    /**
     * Set by loadAudio so that the first play after a load applies speed.
     */
    public boolean needsRateReset;

    public FadePlayer() {
        this.autoRefresh = false;
    }

    @Override
    public final int getPosition() {
        int position = super.getPosition();
        if (this.isPlaying()) {
            // Mode 2 skips the range [loopStart, loopEnd]; the other modes loop inside it.
            if (this.mode == 2) {
                if (this.state == 4) {
                    // lastPosition serves as the fade-in length and pendingCount as the fade-out
                    // length, in ms. With both zero, the volume is left unchanged.
                    if (lastPosition > 0 || pendingCount > 0) {
                        // In mode 2, the played length is getDuration() minus the skipped range.
                        // For example, 10000 with range 2000..5000 gives 7000.
                        int segment = this.getDuration() - this.loopEnd + this.loopStart;
                        int fade = this.loopEnd - this.loopStart;
                        int fadeIn = lastPosition;
                        int fadeOut = pendingCount;
                        int total = fadeIn + fadeOut;
                        // Overlapping fades split the segment in proportion: segment 3000 with
                        // fades of 2000 and 2000 gives 1500 each.
                        if (total >= segment) {
                            fadeIn = (int) (fadeIn * 1.0D / total * segment);
                            fadeOut = segment - fadeIn;
                        }
                        // Maps the raw position onto the shortened timeline: with range
                        // 2000..5000, raw 6000 becomes 3000.
                        int effectivePos = position;
                        if (position >= this.loopStart) {
                            effectivePos = position - fade;
                        }
                        float vol = 1.0F;
                        int fadeOutStart = segment - fadeOut;
                        if (fadeIn > 0 && effectivePos >= 0 && effectivePos < fadeIn) {
                            vol = (float) (effectivePos * 1.0D / fadeIn);
                        }
                        if (fadeOut > 0 && effectivePos >= fadeOutStart) {
                            vol = 1.0F - (float) ((effectivePos - fadeOutStart) * 1.0D / fadeOut);
                        }
                        // The fade is scaled by the user volume when that volume is below 1.
                        this.setVolume(this.volume < 1.0F ? vol * this.volume : vol);
                    }

                    if (position >= this.loopStart && position <= this.loopEnd) {
                        if (loopReady) {
                            super.seekTo(this.loopEnd);
                            loopReady = false;
                        }
                    } else {
                        loopReady = true;
                    }
                } else if (this.state == 3 && position >= this.loopEnd) {
                    this.pause();
                    super.seekTo(0);
                    this.state = 4;
                }
            } else if (this.state == 3) {
                if (lastPosition > 0 || pendingCount > 0) {
                    int segment = this.loopEnd - this.loopStart;
                    int fadeIn = lastPosition;
                    int fadeOut = pendingCount;
                    int total = fadeIn + fadeOut;
                    if (total >= segment) {
                        fadeIn = (int) (fadeIn * 1.0D / total * segment);
                        fadeOut = segment - fadeIn;
                    }

                    // With range 1000..5000 and 1000 ms fades, position 1500 gives offset 500 and
                    // volume 0.5. Position 4500 gives offset 3500, which is past fadeOutStart
                    // 3000, and volume 0.5 again.
                    int offset = position - this.loopStart;
                    float vol = 1.0F;
                    int fadeOutStart = segment - fadeOut;
                    if (fadeIn > 0 && offset >= 0 && offset < fadeIn) {
                        vol = (float) (offset * 1.0D / fadeIn);
                    }
                    if (fadeOut > 0 && offset >= fadeOutStart) {
                        vol = 1.0F - (float) ((offset - fadeOutStart) * 1.0D / fadeOut);
                    }
                    this.setVolume(this.volume < 1.0F ? vol * this.volume : vol);
                }

                // Reaching loopEnd pauses and rewinds to loopStart, so each play covers the range
                // once.
                if (position >= this.loopEnd) {
                    this.pause();
                    super.seekTo(this.loopStart);
                }
            } else if (this.state == 1) {
                if (position >= this.loopStart) {
                    this.pause();
                    super.seekTo(this.loopStart);
                    this.state = 3;
                }
            }
        }
        return position;
    }

    @Override
    public final void togglePlayback() {
        if (this.isPlaying()) {
            this.pause();
        } else {
            // Resuming inside the skipped range restarts mode 2 from 0. Resuming outside the range
            // returns modes 1 and 3 to loopStart. this.seekTo then recomputes state from the
            // target.
            if (this.mode != 1 && this.mode != 3) {
                if (getPosition() > this.loopStart && getPosition() < this.loopEnd) {
                    this.state = 4;
                    this.seekTo(0);
                }
            } else if (getPosition() < this.loopStart || getPosition() > this.loopEnd) {
                this.state = 3;
                this.seekTo(this.loopStart);
            }

            // Restores the user volume or full volume, which a fade may have lowered.
            if (this.volume < 1.0F) {
                this.setVolume(this.volume);
            } else {
                this.setVolume(1.0F);
            }
            this.play();
        }
    }

    @Override
    public final void play() {
        // play starts the MediaPlayer, but only when it is ready and not already playing.
        synchronized (lock) {
            if (isReady() && !isPlaying()) {
                // Clearing atStart limits the rewind to 0 to the first start after it was set.
                if (atStart) {
                    atStart = false;
                    player.seekTo(0);
                }

                player.start();
                Log.d("TAG", "start: " + player);
                if (this.needsRateReset) {
                    this.needsRateReset = false;
                    // PlaybackParams exists only from API 23, so older versions skip the speed
                    // change.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PlaybackParams params = player.getPlaybackParams();
                        CompatUtils.setPlaybackSpeed(params, this.speed);
                        player.setPlaybackParams(params);
                    }
                }
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        }
    }

    @Override
    public final void seekTo(int time) {
        // state is derived from the target position so that getPosition applies the right rule
        // after the seek.
        if (this.mode != 1 && this.mode != 3) {
            if (time >= this.loopStart && time < this.loopEnd) {
                this.state = 3;
            } else {
                this.state = 4;
            }
        } else if (time < this.loopStart) {
            this.state = 1;
        } else if (time <= this.loopEnd) {
            this.state = 3;
        } else {
            this.state = 2;
        }

        // The new position may be outside any fade, so a volume left lowered by one is reset.
        if (this.volume < 1.0F) {
            this.setVolume(this.volume);
        } else {
            this.setVolume(1.0F);
        }
        super.seekTo(time);
    }

    /**
     * Unlike restart, this never begins playback. It only calls the superclass play if the
     * track is already playing.
     */
    public final void resetToStart() {
        int start;
        // Modes 1 and 3 go to loopStart and mode 2 goes to 0, with state set directly.
        if (this.mode == 1 || this.mode == 3) {
            this.state = 3;
            start = this.loopStart;
        } else {
            this.state = 4;
            start = 0;
        }

        super.seekTo(start);
        if (this.isPlaying()) {
            super.play();
        }
    }

    /**
     * Steps back 2000 ms, clamped so the target stays within the area that the current state
     * covers.
     */
    public final void rewind() {
        // getPosition also runs the fade and jump logic as a side effect.
        int position = this.getPosition();
        int pos = position - 2000;
        if (this.state == 1) {
            if (pos < 0) {
                pos = 0;
            }
        } else if (this.state == 2) {
            if (pos < this.loopEnd) {
                pos = this.loopEnd;
            }
        } else if (this.state == 3) {
            if (pos < this.loopStart) {
                pos = this.loopStart;
            }
        } else if (this.state == 4) {
            if (position < this.loopStart && pos < 0) {
                pos = 0;
            }

            // Stepping back from past loopEnd into the skipped range continues before it: with
            // range 2000..5000 and position 6000, target 4000 becomes 4000 - 5000 + 2000 = 1000.
            if (position > this.loopEnd && pos < this.loopEnd) {
                pos = pos - this.loopEnd + this.loopStart;
                if (pos < 0) {
                    pos = 0;
                }
            }
        }
        // super.seekTo keeps the state checked above instead of recomputing it.
        super.seekTo(pos);
    }

    /**
     * Needs a player reset beforehand, as prepareWave does, because MediaPlayer rejects
     * setDataSource once a source is set. The measured duration is also written back into
     * audio.durationMs.
     */
    public final void loadAudio(Audio audio) throws IOException {
        MediaPlayer mp = this.player;
        mp.setDataSource(audio.filePath);
        mp.prepare();
        this.duration = mp.getDuration();
        audio.durationMs = this.duration;
        this.refreshIntervalMs = AudioUtils2.getProgressStep(this.duration);
        this.prepared = true;
        this.atStart = false;
        this.needsRateReset = true;
    }

    /**
     * Same start point and state as resetToStart, but this.play starts playback whenever the
     * player is ready and idle.
     */
    public final void restart() {
        int start;
        if (this.mode == 1 || this.mode == 3) {
            this.state = 3;
            start = this.loopStart;
        } else {
            this.state = 4;
            start = 0;
        }

        super.seekTo(start);
        this.play();
    }

    /**
     * Moves to the start of the active area without changing the volume or the play state.
     */
    public final void toggleLoop() {
        if (this.mode == 2) {
            super.seekTo(0);
            this.state = 4;
        } else {
            super.seekTo(this.loopStart);
            this.state = 3;
        }
    }
}
