/*
 * Carries the results of one chain scan. head, the axis and the centre flag are fixed at
 * construction; the scan fills the other fields, which start as false, zero or null.
 */
package widgets;

import java.util.ArrayList;

/**
 * What a scan of one chain found: its ends, visible ends, match-constraint widgets and weights.
 * dimensionIndex is 0 for a horizontal chain and 1 for a vertical one.
 */
public final class ChainInfo {

    public final ConstraintWidget head;
    public final int dimensionIndex;
    public final boolean centerChain;
    public boolean visited;
    public int count;
    public int matchCount;
    public float totalWeight;
    public boolean hasNegative;
    public boolean hasPositive;
    public boolean isBalanced;
    public ConstraintWidget firstWidget;
    public ConstraintWidget tail;
    public ConstraintWidget lastWidget;
    public ConstraintWidget chainStart;
    public ConstraintWidget lastMatchable;
    public ConstraintWidget lastMatch;
    /**
     * Stays null until a scan assigns a list; nothing in this class creates it.
     */
    public ArrayList<ConstraintWidget> matchList;

    public ChainInfo(ConstraintWidget head, int dimensionIndex, boolean centerChain) {
        this.head = head;
        this.dimensionIndex = dimensionIndex;
        this.centerChain = centerChain;
    }
}
