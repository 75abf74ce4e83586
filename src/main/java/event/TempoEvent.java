/*
 * An immutable event; bpm 150 for a project at 120 carries tempo 1.25.
 */
package event;

/**
 * Broadcast when the beat maker's tempo changed: bpm, and tempo as a factor of the project's own.
 */
public final class TempoEvent {

    public final float bpm;
    public final float tempo;

    public TempoEvent(float bpm, float tempo) {
        this.bpm = bpm;
        this.tempo = tempo;
    }
}
