/*
 * Stores an anchor's offset along a chain of targets. resolve marks the anchor known and caches
 * the absolute position in a ResolutionDimension, and addTo passes that position to the solver.
 */
package widgets;

import solver.LinearSystem;

/**
 * The known position of an anchor: value past the target's position, or past the origin when it
 * has no target. State 1 means resolved.
 */
public final class ResolutionAnchor {

    public final ConstraintAnchor anchor;
    public ResolutionAnchor target;
    public float value;
    public int state;
    /**
     * The absolute position once it is known; null until then.
     */
    public ResolutionDimension dimension;

    public ResolutionAnchor(ConstraintAnchor anchor) {
        this.anchor = anchor;
    }

    public void resolve(ResolutionAnchor target, float value) {
        this.target = target;
        this.value = value;
        this.state = 1;
        if (dimension == null) {
            dimension = new ResolutionDimension();
        }
        // The cached value is a snapshot: if a target changes later, only addTo, which recomputes,
        // sees the change.
        dimension.resolve(resolvedValue());
    }

    /**
     * The absolute position: value plus the positions of the targets it is measured from.
     */
    public float resolvedValue() {
        float total = value;
        // For example, value 16 over a target whose value is 100 and which has no target gives
        // 116. The walk also stops when it reaches this anchor again.
        for (ResolutionAnchor from = target; from != null && from != this; from = from.target) {
            total += from.value;
        }
        return total;
    }

    /**
     * Fixes the anchor's variable to the resolved position.
     */
    public void addTo(LinearSystem system) {
        // Unresolved anchors, and anchors without a variable, add nothing.
        if (state == 1 && anchor.solverVariable != null) {
            system.addEquality(anchor.solverVariable, resolvedValue(), 6);
        }
    }
}
