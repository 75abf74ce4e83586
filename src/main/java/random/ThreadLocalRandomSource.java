/*
 * Returns the Random held in RandomStorage, and the null check rejects a null result from the
 * storage instead of casting it.
 */
package random;

import checks.NullChecks;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomBase {
    public final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {
        Object value = this.storage.get();
        NullChecks.checkNotNull(value, "implStorage.get()");
        return (Random) value;
    }
}
