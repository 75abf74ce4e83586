/*
 * Follows the same dispatch pattern as b_2: a target and a kind number, with run casting target to
 * the class that kind needs and performing one short action. The caller decides the thread by
 * where it posts the runnable. An unknown kind throws IllegalArgumentException.
 */
package androidx.activity;

import app.audio.fx.BassEffect;
import app.audio.fx.ValueEffect;
import app.billing.BillingManager;
import app.dialog.PitchSliderDialog;
import app.fragment.HomeFragment;
import app.headset.util.KeyboardUtils;
import app.media.AudioPlayerController;
import app.media.ErrorResumeTask;
import app.mixer.panel.VolumePanel;

import com.lb.library.AndroidUtil;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.BeatMusicActivity;
import com.prisario.mix.base.BaseActivity;

/**
 * Small deferred actions, chosen by the case number given with their target:
 * 5 reconnects billing to refresh product states, 6 closes the playlist picker, 7 opens the beat
 * music screen, 8 opens the library for the left deck, 10 shows the keyboard for the pitch input,
 * 11 applies a value effect's state to its channel, 12 attaches or detaches a BASS effect after
 * its enabled flag changed, 13 resumes the recorder sink player.
 */
public final class j_2 implements Runnable {

    /**
     * Must be of the class the kind casts to, or run throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public j_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((BillingManager) target).connect();
                break;
            case 6:
                ((ActivityAudioSetSelect) target).finish();
                break;
            case 7: {
                HomeFragment fragment = (HomeFragment) target;
                // Uses the fragment's stored activity, not a lookup at run time.
                AndroidUtil.start(fragment.activity, BeatMusicActivity.class);
                break;
            }
            case 8: {
                VolumePanel panel = (VolumePanel) target;
                // Deck 0 here; b_2 kind 12 opens the same library for deck 1.
                ActivityAudioLibrary.startOutputLibrary((BaseActivity) panel.anchor, 0);
                break;
            }
            case 10: {
                PitchSliderDialog dialog = (PitchSliderDialog) target;
                KeyboardUtils.showKeyboard(dialog.pitchInput, dialog.activity);
                break;
            }
            case 11: {
                ValueEffect effect = (ValueEffect) target;
                // A channel of 0 is skipped, so nothing is applied before the effect has a
                // channel.
                if (effect.channel != 0) {
                    effect.applyToChannel(effect.values, effect.channel, effect.enabled);
                }
                break;
            }
            case 12: {
                BassEffect effect = (BassEffect) target;
                // isActive is read once and drives both steps. An active effect is attached and
                // gets its values. An inactive one is detached and its values are left unsent,
                // unlike u0_2 kind 15, which always applies them.
                boolean active = effect.isActive();
                effect.setFxEnabled(active);
                if (active) {
                    effect.applyValues(effect.values);
                }
                break;
            }
            case 13: {
                AudioPlayerController sink = (AudioPlayerController) target;
                // The resume work is handed to the manager's executor, not done on this thread.
                sink.manager.execute(new ErrorResumeTask(sink.manager));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown action " + kind);
        }
    }
}
