/*
 * Signals a failed or cancelled WAV decode, with a fixed message and no cause.
 */
package codec;

/**
 * Thrown when decoding an audio into a WAV file fails or is cancelled; the partial file has been
 * removed by then.
 */
public class WaveDecodeException extends RuntimeException {

    public WaveDecodeException() {
        super("Failed to decode audio to WAV.");
    }
}
