/*
 * Builds rows and appends them in call order. Each helper rewrites its relation as coefficients
 * plus a constant compared with zero. For example, a >= b + margin becomes 1·a - 1·b - margin >=
 * 0. No solving happens here; the rows only collect constraints.
 */
package solver;

import java.util.ArrayList;

/**
 * Collects the constraints of a layout as rows over solver variables.
 */
public final class LinearSystem {

    public final ArrayList<ArrayRow> rows = new ArrayList<>();

    public ArrayRow createRow() {
        return new ArrayRow();
    }

    public void addConstraint(ArrayRow row) {
        rows.add(row);
    }

    private void addRelation(SolverVariable a, SolverVariable b, int margin, int strength, int relation) {
        ArrayRow row = createRow();
        // put sets a to 1 and add then adds -1 for b. If a and b are the same variable, the two
        // combine to a coefficient of 0.
        row.variables.put(a, 1f);
        row.variables.add(b, -1f);
        // Moving the margin to the left side negates it. For example, margin 8 gives a - b - 8
        // compared with zero.
        row.constantValue = -margin;
        row.relation = relation;
        row.strength = strength;
        addConstraint(row);
    }

    /**
     * a >= b + margin.
     */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRelation(a, b, margin, strength, ArrayRow.GREATER);
    }

    /**
     * a <= b + margin.
     */
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRelation(a, b, margin, strength, ArrayRow.LOWER);
    }

    /**
     * a = b + margin.
     */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRelation(a, b, margin, strength, ArrayRow.EQUAL);
    }

    /**
     * a = value.
     */
    public void addEquality(SolverVariable a, float value, int strength) {
        ArrayRow row = createRow();
        row.variables.put(a, 1f);
        // The row is a - value = 0, so a row satisfied by value 12 has constant -12; relation
        // keeps its EQUAL default.
        row.constantValue = -value;
        row.strength = strength;
        addConstraint(row);
    }

    /**
     * Places the segment begin..end between beginTarget and endTarget: the gap before it and the
     * gap after it (margins taken off) share the free space as bias : 1 - bias.
     * (1 - bias)(begin - beginTarget - beginMargin) = bias(endTarget - end - endMargin).
     */
    public void addCentering(SolverVariable begin, SolverVariable beginTarget, int beginMargin, float bias,
                             SolverVariable endTarget, SolverVariable end, int endMargin, int strength) {
        ArrayRow row = createRow();
        // Expanding the row gives before·(begin - beginTarget - beginMargin) - bias·(endTarget -
        // end - endMargin) = 0. With bias 0.3 the gap before and the gap after stand in the ratio
        // 3 : 7. With bias 0, begin is pinned at beginTarget plus beginMargin.
        float before = 1f - bias;
        row.variables.add(begin, before);
        row.variables.add(beginTarget, -before);
        row.variables.add(endTarget, -bias);
        row.variables.add(end, bias);
        // The margins move into the constant: -(1 - bias)·beginMargin + bias·endMargin. With bias
        // 0.5 and margins 10 and 4, that is -5 + 2 = -3.
        row.constantValue = -before * beginMargin + bias * endMargin;
        row.strength = strength;
        addConstraint(row);
    }
}
