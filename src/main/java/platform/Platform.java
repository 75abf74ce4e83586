/*
 * One shared Platform; each defaultRandom call creates a fresh ThreadLocalRandomSource instead of
 * reusing one.
 */
package platform;

import random.RandomSource;
import random.ThreadLocalRandomSource;

/**
 * Platform services: the default random source is a per-thread Random.
 */
public class Platform {
    public static final Platform implementation = new Platform();

    public RandomSource defaultRandom() {
        return new ThreadLocalRandomSource();
    }
}
