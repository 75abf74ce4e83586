/*
 * Holds a name and a value that starts at 0. The name is also what toString prints.
 */
package solver;

/**
 * One unknown of a LinearSystem, such as the position of a widget edge.
 */
public final class SolverVariable {

    public final String name;
    /**
     * The value assigned to the variable, once known.
     */
    public float computedValue;

    public SolverVariable(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the name is printed, so two variables with the same name look alike, although they
        // stay distinct keys.
        return name;
    }
}
