/*
 * Abstract integer source with a default supplied by the platform implementation. SerializedSource
 * forwards every call to that default, giving a Serializable handle to it.
 */
package random;

import platform.Platform;

import java.io.Serializable;

public abstract class RandomSource {
    public static final SerializedSource serialSource = new SerializedSource();
    public static final RandomSource defaultSource = Platform.implementation.defaultRandom();

    public abstract int nextInt();

    public static final class SerializedSource extends RandomSource implements Serializable {
        @Override
        public int nextInt() {
            return RandomSource.defaultSource.nextInt();
        }
    }
}
