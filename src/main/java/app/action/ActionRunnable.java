/*
 * Press callback whose behaviour is chosen by kind and whose target is cast to the type that kind
 * expects. Only kind 5 is handled; any other kind throws IllegalArgumentException when pressed,
 * not when built.
 */
package app.action;

import app.engine.AudioEngine;
import app.mixer.panel.BottomControlPanel;
import app.playback.CueManager;
import app.playback.CuePoint;
import app.playback.PressCallback;
import app.sound.PlayerController;

/**
 * Press actions of the mixer's buttons, chosen by kind. Kind 5 is a deck's call-cue button: held,
 * it plays from the deck's zero cue; released, it pauses and returns to that cue.
 */
public final class ActionRunnable implements PressCallback {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onPress(boolean pressed) {
        switch (kind) {
            case 5: {
                CueManager cues = ((BottomControlPanel) target).cueController;
                AudioEngine engine = cues.player;
                // While the engine is unprepared, both press and release are ignored and report
                // false, and no seek happens.
                if (!engine.isPrepared()) {
                    return false;
                }
                CuePoint cue = cues.zeroCue;
                PlayerController player = engine.player;
                if (pressed) {
                    // Returns true only when this press started playback from a paused deck.
                    boolean startPlaying = !player.isPlaying();
                    // A negative cue time is clamped to 0 before seeking.
                    player.seekTo(Math.max(0, cue.time), startPlaying);
                    return startPlaying;
                }
                // On release the engine is stopped before seeking back to the cue with false, so
                // the deck is left stopped at the cue whether or not the press started it.
                player.stopEngine();
                player.seekTo(Math.max(0, cue.time), false);
                return false;
            }
            default:
                throw new IllegalArgumentException("Unknown action " + kind);
        }
    }
}
