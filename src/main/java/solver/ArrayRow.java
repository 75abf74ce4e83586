/*
 * Holds one linear constraint as a coefficient list, a constant, a relation and a strength.
 * isSatisfied evaluates it against the variables' computed values with a 0.001 tolerance.
 */
package solver;

/**
 * One constraint: the sum of the variables times their coefficients, plus constantValue, compared
 * with zero by relation (0 equal, 1 at least, -1 at most). Higher strength wins when constraints
 * conflict.
 */
public final class ArrayRow {

    public static final int EQUAL = 0;
    public static final int GREATER = 1;
    public static final int LOWER = -1;

    public float constantValue;
    public final VariableList variables = new VariableList();
    public int relation = EQUAL;
    public int strength;

    /**
     * True when the computed values of the variables satisfy the row (within 0.001).
     */
    public boolean isSatisfied() {
        // The left side uses each variable's current computedValue, so the result depends on those
        // values having been assigned.
        float value = variables.evaluate() + constantValue;
        if (relation == GREATER) {
            // The tolerance lets rounding noise pass; for example, a GREATER row evaluating to
            // -0.0005 is still satisfied, while -0.002 is not.
            return value >= -0.001f;
        }
        if (relation == LOWER) {
            return value <= 0.001f;
        }
        return Math.abs(value) <= 0.001f;
    }
}
