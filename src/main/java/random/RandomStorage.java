/*
 * ThreadLocal whose initialValue runs on a thread's first get, giving that thread its own Random.
 */
package random;

import java.util.Random;

/**
 * One java.util.Random per thread, created on first use.
 */
public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
