/*
 * An immutable event carrying the new pitch slider range, set once.
 */
package event;

/**
 * Broadcast after the pitch slider range setting changed, so the decks re-place their tempo
 * sliders on the new scale.
 */
public final class PitchRangeEvent {
    public final float range;

    public PitchRangeEvent(float range) {
        this.range = range;
    }
}
