/*
 * Target sample rate and channel count handed to the codec's resampler.
 */
package codec;

public final class ResampleConfig {
	public int sampleRate = 44100;
	public int channels = -1;
}
