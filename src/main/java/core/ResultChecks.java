/*
 * Kotlin's Result is an inline class, so Java code sees either the raw value or a Result.Failure
 * box. failureCause tells the two apart by their type.
 */
package core;

import kotlin.Result;

/**
 * Reads kotlin.Result values as Java sees them: a failure is a Result.Failure, any other value a
 * success.
 */
public final class ResultChecks {

    private ResultChecks() {
    }

    /**
     * The exception of a failed result, or null for a success.
     */
    public static Throwable failureCause(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
