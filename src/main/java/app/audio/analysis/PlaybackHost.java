/*
 * Defines the single callback that delivers analysed wave levels to a screen.
 */
package app.audio.analysis;

/**
 * The screen that shows analysis results: it receives a deck's wave levels and BPM once a track
 * has been analysed.
 */
public interface PlaybackHost {
    void applyWaveState(LevelData data);
}
