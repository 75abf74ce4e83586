/*
 * Static check with no instances. It fails fast when a block is not a two-argument Kotlin
 * function.
 */
package runtime;

import kotlin.jvm.functions.Function2;

/**
 * Checks that a block takes the receiver and the task it reports to.
 */
public final class Arity {

    private Arity() {
    }

    /**
     * Throws ClassCastException unless block is a function of two arguments.
     */
    public static void check(Object block) {
        if (!(block instanceof Function2)) {
            // The message names the runtime class of the block, or "null" when none was passed.
            throw new ClassCastException((block == null ? "null" : block.getClass().getName())
                    + " cannot be cast to a function of two arguments");
        }
    }
}
