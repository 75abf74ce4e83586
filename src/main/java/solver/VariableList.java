/*
 * Maps variables to their coefficients in a LinkedHashMap, so evaluate sums the terms in the order
 * they were first added.
 */
package solver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The coefficients of the variables in one row.
 */
public final class VariableList {

    /**
     * SolverVariable has no equals or hashCode of its own, so keys match by identity; two
     * variables with the same name are separate entries.
     */
    public final LinkedHashMap<SolverVariable, Float> coefficients = new LinkedHashMap<>();

    /**
     * Sets the coefficient of variable; a null variable is ignored.
     */
    public void put(SolverVariable variable, float value) {
        if (variable != null) {
            coefficients.put(variable, value);
        }
    }

    /**
     * Adds value to the coefficient of variable.
     */
    public void add(SolverVariable variable, float value) {
        if (variable != null) {
            Float old = coefficients.get(variable);
            // Repeated adds accumulate, and a total of 0 stays in the map. For example, add(x, 1)
            // then add(x, -1) leaves x with coefficient 0.
            coefficients.put(variable, old == null ? value : old + value);
        }
    }

    public float get(SolverVariable variable) {
        Float value = coefficients.get(variable);
        // A variable that is not in the row, or null, reads as coefficient 0.
        return value == null ? 0f : value;
    }

    /**
     * Sum of coefficient times computed value of each variable.
     */
    public float evaluate() {
        float sum = 0f;
        // Each term uses the variable's current computedValue, which is 0 until assigned. For
        // example, 2·x with x = 3 plus -1·y with y = 1 gives 5.
        for (Map.Entry<SolverVariable, Float> entry : coefficients.entrySet()) {
            sum += entry.getValue() * entry.getKey().computedValue;
        }
        return sum;
    }
}
