/*
 * Marks a window of count samples from index start in a shared float array.
 */
package audio.wave;

public final class SampleBuffer {
    public final int count;
    public final float[] samples;
    public final int start;

    public SampleBuffer(float[] samples, int start, int count) {
        this.start = start;
        this.count = count;
        this.samples = samples;
    }
}
