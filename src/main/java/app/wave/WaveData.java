/*
 * Pairs a SoundFile with the gains to draw. fromFile decodes through SoundFile.create and takes
 * its frameGains, so gains and soundFile.frameGains are the same array.
 */
package app.wave;

/**
 * A decoded wave ready to show: the SoundFile and its per-frame gains.
 */
public class WaveData {
    public final SoundFile soundFile;
    public final int[] gains;

    public WaveData(SoundFile soundFile, int[] gains) {
        this.soundFile = soundFile;
        this.gains = gains;
    }

    /**
     * Reads path as wave data, or returns null when it can't be read as PCM WAV or the listener
     * cancels.
     */
    public static WaveData fromFile(String path, SoundFile.WaveDecodeListener listener) {
        SoundFile soundFile = SoundFile.create(path, listener);
        if (soundFile == null) {
            return null;
        }
        return new WaveData(soundFile, soundFile.frameGains);
    }
}
