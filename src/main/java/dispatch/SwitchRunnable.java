/*
 * Carries one posted action as a kind code plus a target and a value. run switches on the kind and
 * throws IllegalArgumentException for any unknown code.
 */
package dispatch;

import app.media.SystemAudioPlayer;

/**
 * Results posted back to the main thread, chosen by kind. Kind 4: a system player failed to
 * prepare its source; the player is dropped with the error state (7) unless it was replaced
 * meanwhile.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public SwitchRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                SystemAudioPlayer.PrepareTask task = (SystemAudioPlayer.PrepareTask) target;
                SystemAudioPlayer owner = task.sink.owner();
                // A prepare failure from an older player is ignored when the owner has since moved
                // to another player, so the current player is not released.
                if (owner.player == task.player) {
                    owner.release(7);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown result " + kind);
        }
    }
}
