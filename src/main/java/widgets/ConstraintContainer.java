/*
 * Collects chains in two growable arrays, one per axis, where the counts mark the used slots; each
 * array starts with room for four chains.
 */
package widgets;

/**
 * A widget that lays out children, with the chains found among them.
 */
public class ConstraintContainer extends ConstraintWidget {

    public ChainInfo[] horizontalChains = new ChainInfo[4];
    public int horizontalChainCount;
    public ChainInfo[] verticalChains = new ChainInfo[4];
    public int verticalChainCount;
    /**
     * Optimization flags; flag 4 allows placing chains directly when their ends are known.
     */
    public int flags;

    public boolean hasFlag(int flag) {
        // Every bit of flag must be set: with flags 4, hasFlag(4) is true but hasFlag(6) is false.
        return (flags & flag) == flag;
    }

    /**
     * Records a chain starting at head for orientation 0 or 1.
     */
    public void addChain(ConstraintWidget head, int orientation) {
        // centerChain is always false for chains added here.
        ChainInfo chain = new ChainInfo(head, orientation, false);
        // Any orientation other than 0 is stored as vertical.
        if (orientation == 0) {
            if (horizontalChainCount == horizontalChains.length) {
                // A full array doubles its size; for example, the fifth horizontal chain copies 4
                // slots into 8.
                horizontalChains = java.util.Arrays.copyOf(horizontalChains, horizontalChainCount * 2);
            }
            horizontalChains[horizontalChainCount++] = chain;
        } else {
            if (verticalChainCount == verticalChains.length) {
                verticalChains = java.util.Arrays.copyOf(verticalChains, verticalChainCount * 2);
            }
            verticalChains[verticalChainCount++] = chain;
        }
    }
}
