/*
 * Mutable record of one clip taken from a SoundFile, with times in milliseconds paired with the
 * matching byte range; it has no behaviour of its own.
 */
package sound;

import app.wave.SoundFile;

/**
 * One piece of a SoundFile in an edit: where it starts and how long it is (milliseconds), the
 * same as byte offset and byte length in the file's sample data (startValue, endValue), and, once
 * written, the length that was written (durationMs).
 */
public class AudioClip {
    public SoundFile soundFile;
    public int startFrame;
    public int length;
    public int startValue;
    public int endValue;
    public int durationMs;
}
