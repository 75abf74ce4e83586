/*
 * Drives one deck's bottom strip: play/pause, set-cue, a repeating call-cue button and an arrow
 * that animates the crossfader toward its side. The left instance also owns the shared crossfade
 * seek bar and registers itself as the RecordManager callback. The deck, its cue manager, the
 * auto-fade controller and the arrow animator all come from the RecordManager singleton. An arrow
 * press or a user drag of the crossfader cancels a running auto fade and sets one of its waiting
 * flags. Both also cancel the arrow animation or retarget it, so only one thing moves the balance
 * at a time.
 */
package app.mixer.panel;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import app.action.ActionRunnable;
import app.engine.AudioEngine;
import app.gift2.GiftFilter;
import app.playback.CueManager;
import app.playback.CuePoint;
import app.playback.PressRepeatTouchListener;
import app.sound.AutoFadeController;
import app.sound.FadeAnimatorListener;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.ui.VibrationHelper;
import app.util.AppUtils;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CrossFadeSeekBar;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.ShineImageView;

public final class BottomControlPanel extends GiftFilter implements View.OnClickListener, CustomSeekBar.SeekBarListener, RecordManager.RecordCallback {

    public final PlayerController deck;

    public final CueManager cueController;
    public final AutoFadeController fadeController;
    public final FadeAnimatorListener arrowController;

    public final ShineImageView playPauseButton;
    public final TextView setCuesButton;
    public final ImageView callCuesButton;
    public CrossFadeSeekBar crossFadeSeekBar;

    public BottomControlPanel(MainActivity anchor, View view, boolean left) {
        super(anchor, left);

        // The left panel drives track 0 and the right panel drives track 1.
        deck = RecordManager.getInstance().getTrack(left ? 0 : 1);
        // The deck keeps its cue manager in its pitchController field, and set-cue works on it.
        cueController = deck.pitchController;
        fadeController = RecordManager.getInstance().autoFade;
        arrowController = RecordManager.getInstance().fadeAnimator;

        View layout = view.findViewById(left ? R.id.bottom_layout_left : R.id.bottom_layout_right);

        playPauseButton = layout.findViewById(R.id.play_pause);
        setCuesButton = layout.findViewById(R.id.set_cues);
        callCuesButton = layout.findViewById(R.id.call_cues);

        ActionRunnable callCuesTask = new ActionRunnable(this, 5);
        // The call-cue button runs its task through a touch listener rather than a click listener,
        // unlike the other two buttons.
        callCuesButton.setOnTouchListener(new PressRepeatTouchListener(callCuesTask));

        view.findViewById(left ? R.id.arrow_left : R.id.arrow_right).setOnClickListener(v -> {
            // Each panel registers only its own arrow, so fadeLeft is true on the left panel and
            // false on the right one.
            boolean fadeLeft = v.getId() == R.id.arrow_left;
            FadeAnimatorListener c = arrowController;
            ValueAnimator animator = c.animator;

            // A second press toward the same side during the animation is ignored. A press toward
            // the other side falls through and retargets the running animator.
            if (animator.isStarted() && c.fadeActive == fadeLeft) return;
            c.fadeActive = fadeLeft;

            AutoFadeController f = RecordManager.getInstance().autoFade;
            ValueAnimator af = f.animator;
            // The auto fade is stopped and a waiting flag is raised: index 1 when it was not
            // fading right, index 0 when it was.
            if (af.isStarted()) {
                af.cancel();
                int i = !f.fadingRight ? 1 : 0;
                f.waiting[i] = true;
            }

            float balance = RecordManager.getInstance().balance;
            long duration;
            if (fadeLeft) {
                // When the balance is already 0 there is nothing to animate. The fadeActive
                // direction has still been recorded above.
                if (!(balance > 0.0f)) return;
                animator.setFloatValues(balance, 0.0f);
                // A full sweep takes 3000 ms and shorter sweeps scale with the distance. From
                // balance 0.4, fading left takes 1200 ms and fading right takes 1800 ms.
                duration = (long) (balance * 3000f);
            } else {
                if (!(balance < 1.0f)) return;
                animator.setFloatValues(balance, 1.0f);
                duration = (long) ((1.0f - balance) * 3000f);
            }
            animator.setDuration(duration);
            animator.start();
        });

        playPauseButton.setOnClickListener(this);
        setCuesButton.setOnClickListener(this);

        if (left) {
            crossFadeSeekBar = view.findViewById(R.id.seekbar_cross);
            crossFadeSeekBar.setOnSeekBarChangeListener(this);
            // The bar starts at the current balance scaled to its range: balance 0.5 with a max of
            // 100 gives progress 50.
            crossFadeSeekBar.setProgress((int) (RecordManager.getInstance().balance * (float) crossFadeSeekBar.getMax()));

            int leftColor = anchor.getResources().getColor(R.color.theme_color_left);
            int rightColor = anchor.getResources().getColor(R.color.theme_color_right);
            CrossFadeSeekBar bar = crossFadeSeekBar;

            // Each arrow drawable is tinted only if the bar has one, so an absent arrow is
            // skipped.
            Drawable left0 = bar.leftArrow;
            if (left0 != null) left0.setColorFilter(leftColor, PorterDuff.Mode.SRC_ATOP);

            Drawable right = bar.rightArrow;
            if (right != null) right.setColorFilter(rightColor, PorterDuff.Mode.SRC_ATOP);

            bar.invalidate();
            // Brought to the front so the shared crossfader draws above the views around it.
            bar.bringToFront();

            RecordManager.getInstance().callback = this;
        }
    }

    /**
     * Enables all three controls only when p passes isValidAudioItem, and disables them otherwise.
     * For a valid item, a stored shine flag that is missing or true makes play/pause shine while
     * the deck is stopped. If the deck is already playing, the flag is cleared instead, so the
     * hint never shows for this side.
     */
    public final void updateControls(final PlayerController channel, final AudioItem p) {
        boolean valid = AppUtils.isValidAudioItem(p);

        ShineImageView playPause = playPauseButton;
        TextView cues = setCuesButton;
        View call = callCuesButton;

        if (valid) {
            // The flag key ends in 0 when the inherited inclusive field is true and in 1
            // otherwise; updateSelected and onClick clear the same flag.
            Object stored = AppPreferences.getInstance().shineFlags.get("key_play_pause_shine_" + (inclusive ? 0 : 1));
            boolean shine = stored instanceof Boolean ? (Boolean) stored : true;
            if (shine) {
                if (!channel.isPlaying()) {
                    playPause.setShine(true);
                } else {
                    AppPreferences.getInstance().setPlayPauseShine(inclusive,false);
                }
            }
            playPause.setEnabled(true);
            cues.setEnabled(true);
            call.setEnabled(true);
        } else {
            if (playPause.shining) {
                playPause.setShine(false);
            }
            playPause.setEnabled(false);
            cues.setEnabled(false);
            call.setEnabled(false);
        }
    }

    /**
     * Mirrors the playing state onto the play/pause button. Becoming selected also stops the shine
     * and saves the flag as false, so the hint does not come back.
     */
    public final void updateSelected(final PlayerController channel, boolean stat) {
        ShineImageView view = playPauseButton;

        view.setSelected(stat);
        if (!stat) return;

        ShineImageView pause = view;
        if (pause.shining) {
            boolean r = inclusive;
            AppPreferences.getInstance().setPlayPauseShine(r, false);
            pause.setShine(false);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_pause) {
            ShineImageView play = playPauseButton;

            if (play.shining) {
                boolean s = inclusive;
                AppPreferences.getInstance().setPlayPauseShine(s,false);
                play.setShine(false);
            }

            // The shine is cleared before toggling, so the first press dismisses the hint for
            // good.
            deck.togglePlayPause();
        } else if (id == R.id.set_cues) {
            CueManager c = cueController;
            CuePoint cue = c.zeroCue;
            AudioEngine engine = c.player;
            // No cue is set until the engine is prepared, because the position read next would
            // mean nothing.
            if (!engine.isPrepared()) return;
            // The zero cue takes the playhead position. It is updated, then saved, then listeners
            // are told, so they see the stored value.
            cue.time = engine.getCurrentPosition();
            c.updateCueAt(cue, true);
            c.saveCues();
            c.notifyListeners();
        }
    }

    @Override
    public final void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on the crossfader are handled; setProgress calls in the constructor and
        // other programmatic changes are skipped.
        if (seekBar != crossFadeSeekBar) return;
        if (!fromUser) return;

        // Progress becomes a 0..1 balance: 30 of a max of 100 gives 0.3.
        float fade = progress * 1.0f / (float) seekBar.getMax();
        RecordManager.getInstance().setBalance(fade, false);

        AutoFadeController f = fadeController;
        ValueAnimator af = f.animator;
        // As with the arrow press, a running auto fade is cancelled and flagged, and the arrow
        // animation is stopped, so neither overwrites the balance the user is dragging.
        if (af.isStarted()) {
            af.cancel();
            int i = !f.fadingRight ? 1 : 0;
            f.waiting[i] = true;
        }

        ValueAnimator ar = arrowController.animator;
        if (ar.isStarted()) ar.cancel();

        VibrationHelper.getInstance().vibrate();
    }

    @Override
    public final void onStartTrackingTouch() {}

    @Override
    public final void onStopTrackingTouch() {}
}
