/*
 * Represents one widget edge with its margin and target; each anchor owns a ResolutionAnchor and
 * its own solver variable.
 */
package widgets;

import solver.SolverVariable;

/**
 * One edge of a widget (0 left, 1 right, 2 top, 3 bottom) and the edge it is constrained to.
 */
public final class ConstraintAnchor {

    public final ConstraintWidget owner;
    public final int index;
    public ConstraintAnchor target;
    public int margin;
    /**
     * Built with this anchor, so each anchor has its own resolution record that points back to it.
     */
    public final ResolutionAnchor resolution = new ResolutionAnchor(this);
    public SolverVariable solverVariable;

    public ConstraintAnchor(ConstraintWidget owner, int index) {
        this.owner = owner;
        this.index = index;
        this.solverVariable = new SolverVariable("anchor" + index);
    }

    /**
     * The margin, which a gone widget (visibility 8) does not keep.
     */
    public int getMargin() {
        // For example, a margin of 16 reads as 0 once the owner's visibility is 8.
        return owner.visibility == 8 ? 0 : margin;
    }
}
