/*
 * Runs an automatic crossfade between the two decks. Both PlayerControllers report progress to
 * onProgress. When the playing deck reaches its last fadeDuration milliseconds, a linear animator
 * moves the shared crossfader balance toward the other deck. Each animated value goes to
 * RecordManager.setBalance, and the start callback calls applyFadeTarget so the target deck begins
 * playing. The waiting flags and fadingRight are the state shared between callbacks. A
 * fadeDuration of zero or less turns everything off.
 */
package app.sound;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.view.animation.LinearInterpolator;

import com.prisario.mix.data.AudioItem;

import app.init.AppConfig;
import app.media.PlaybackObserver;
import app.ui.AppPreferences;

public final class AutoFadeController implements PlaybackObserver, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    public static final float[] FADE_TABLE = AppConfig.fadeTable;
    public final ValueAnimator animator;
    public final PlayerController[] tracks;
    /**
     * The duration as given in seconds, which is also the value saved to preferences; fadeDuration
     * holds the same value in milliseconds.
     */
    public float fadeSeconds;

    /**
     * Indexed by deck. A deck's slot is set when it entered its fade window while the other deck
     * was inactive; while set, that deck's progress reports return early.
     */
    public final boolean[] waiting = new boolean[2];
    public int fadeDuration = 0;
    /**
     * True when the current fade moves the balance toward 1.0, which favours deck 1.
     */
    public boolean fadingRight = false;

    public AutoFadeController(PlayerController[] players) {
        this.tracks = players;
        // Registers on both decks so progress from either one reaches onProgress.
        players[0].taskQueue.add(this);
        this.tracks[1].taskQueue.add(this);
        this.animator = new ValueAnimator();
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
        SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
        // Loads the saved duration without writing it back. If there are no preferences, the
        // duration is 0 and auto fade stays off.
        setFadeDuration(preferences != null ? preferences.getFloat("auto_fade_duration", 0.0f) : 0.0f, false);
    }

    /**
     * Starts the deck selected by fadingRight if it is active but not playing (PlayerController's
     * stop() resumes a deck). Does nothing while auto fade is disabled.
     */
    public final void applyFadeTarget() {
        boolean enabled = this.fadeDuration > 0;
        if (enabled) {
            PlayerController player = this.fadingRight ? this.tracks[1] : this.tracks[0];
            if (player.isActive() && !player.isPlaying()) {
                player.stop();
            }
        }
    }

    // Starts crossfading to the other deck once the playing track enters its last fadeDuration milliseconds.
    @Override
    public final void onProgress(PlayerController player, int duration, int position) {
        boolean enabled = this.fadeDuration > 0;
        if (enabled) {
            // Example: a duration of 180000 ms and a fadeDuration of 5000 give a fadeStart of
            // 175000.
            int fadeStart = duration - this.fadeDuration;
            // index is the other deck, the fade target; index ^ 1 is the reporting deck itself.
            int index = player == this.tracks[0] ? 1 : 0;
            if (position >= fadeStart) {
                boolean otherWaiting = this.waiting[index ^ 1];
                ValueAnimator animator = this.animator;
                boolean started = animator.isStarted();
                // Only a playing deck can trigger a fade, and only when no fade is running and its
                // waiting flag is clear.
                if (otherWaiting || started || !player.isPlaying()) {
                    return;
                }
                if (!((index != 0 ? this.tracks[1] : this.tracks[0]).isActive())) {
                    // The target has nothing active, so the fade is held back until the track
                    // changes or the position leaves the window.
                    this.waiting[index ^ 1] = true;
                    return;
                }
                this.fadingRight = index != 0;
                this.waiting[index ^ 1] = false;
                float balance = RecordManager.getInstance().balance;
                if (index != 0) {
                    // The balance is already at the target end, so only the target deck needs
                    // starting.
                    if (!(balance < 1.0f)) {
                        applyFadeTarget();
                        return;
                    } else {
                        animator.setFloatValues(balance, 1.0f);
                    }
                } else {
                    if (!(balance > 0.0f)) {
                        applyFadeTarget();
                        return;
                    } else {
                        animator.setFloatValues(balance, 0.0f);
                    }
                }
                RecordManager recordManager = RecordManager.getInstance();
                // Clamped because the animator rejects negative durations. Example: 180000 -
                // 176000 fades over 4000 ms, ending with the track.
                int remaining = duration - position;
                if (remaining < 0) {
                    remaining = 0;
                }
                ValueAnimator balanceAnimator = recordManager.fadeAnimator.animator;
                if (balanceAnimator.isStarted()) {
                    // Stops a manual balance animation so that two animators never write the
                    // balance at once.
                    balanceAnimator.cancel();
                }
                animator.setDuration(remaining);
                animator.start();
                return;
            }
            // Leaving the fade window, for example after seeking back, clears this deck's waiting
            // flag.
            this.waiting[index ^ 1] = false;
        }
    }

    @Override
    public final void onTrackChanged(PlayerController player, AudioItem audioItem) {
        // Clears the waiting flag of the deck that changed track, so its new track can trigger a
        // fade again.
        this.waiting[(player == this.tracks[0] ? 1 : 0) ^ 1] = false;
    }

    @Override
    public final void onPlayingChanged(PlayerController player, boolean playing) {
    }

    public final void setFadeDuration(float seconds, boolean save) {
        this.fadeSeconds = seconds;
        // Truncates to whole milliseconds: 2.5 s gives 2500, and 0.0004 s gives 0, which disables
        // auto fade.
        this.fadeDuration = (int) (this.fadeSeconds * 1000.0f);
        if (save) {
            AppPreferences.getInstance().putFloat("auto_fade_duration", this.fadeSeconds);
        }
        // Disabling cancels a running fade; the balance stays wherever the fade left it.
        if (this.fadeDuration <= 0) {
            ValueAnimator animator = this.animator;
            if (animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Starts the target deck at the moment the fade begins.
        applyFadeTarget();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each frame becomes the crossfader balance, and passing true also moves the seek bar.
        RecordManager.getInstance().setBalance(((Float) valueAnimator.getAnimatedValue()).floatValue(), true);
    }
}
