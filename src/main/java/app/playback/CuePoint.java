/*
 * A plain mutable holder: the name is fixed once made, while time and color can be changed in
 * place by whoever holds the cue.
 */
package app.playback;

/**
 * One cue of a deck: its label, its time in milliseconds (-1 while unset) and the colour the wave
 * views draw it in.
 */
public final class CuePoint {
    public final String name;
    public int time;
    public int color;

    public CuePoint(String name, int time, int color) {
        this.name = name;
        this.time = time;
        this.color = color;
    }
}
