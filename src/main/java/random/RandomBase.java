/*
 * Each nextInt asks getRandom again, so a subclass may hand back a different Random per call or
 * per thread.
 */
package random;

import java.util.Random;

/**
 * A random source backed by a java.util.Random supplied by the subclass.
 */
public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
