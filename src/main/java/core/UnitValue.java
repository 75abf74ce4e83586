/*
 * Exposes Kotlin's Unit singleton as the result of tasks returning nothing.
 */
package core;

import kotlin.Unit;

/**
 * The value of a task that returns nothing.
 */
public final class UnitValue {

    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
