/*
 * Holds a widget's layout data in public fields, with per-axis arrays indexed 0 and 1 and four
 * edge anchors made in the constructor. Sizes read through getWidth, getHeight and getLength drop
 * to 0 for visibility 8, as anchor margins do.
 */
package widgets;

/**
 * A view as the chain layout sees it: its anchors, size, margins and chain settings. Index 0 of
 * the arrays is the horizontal axis and index 1 the vertical one. Dimension behaviour 2 is wrap
 * content and 3 is match constraint.
 */
public class ConstraintWidget {

    public final ConstraintAnchor[] anchors = new ConstraintAnchor[4];
    /**
     * Reference point of the widget's children.
     */
    public final ConstraintAnchor originAnchor = new ConstraintAnchor(this, -1);
    public ConstraintWidget parent;
    public final ConstraintWidget[] nextInChain = new ConstraintWidget[2];
    public final ConstraintWidget[] nextMatchInChain = new ConstraintWidget[2];
    public final int[] dimensionBehaviours = new int[2];
    public final int[] constraintTypes = new int[2];
    /**
     * Both weights start at -1 rather than 0.
     */
    public final float[] chainWeights = {-1f, -1f};
    public int visibility;
    public int width;
    public int height;
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    public float dimensionRatio;
    public int leftMargin;
    public int rightMargin;
    public int rightPadding;
    public int topMargin;
    public int bottomMargin;
    public int bottomPadding;

    public ConstraintWidget() {
        for (int i = 0; i < anchors.length; i++) {
            // Field initialisers have run by now, so originAnchor exists before the edges; each
            // edge's index matches its slot.
            anchors[i] = new ConstraintAnchor(this, i);
        }
    }

    /**
     * Gone widgets take no space.
     */
    public int getWidth() {
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }

    /**
     * Width for orientation 0, height for 1.
     */
    public int getLength(int orientation) {
        // Any orientation other than 0 gives the height.
        return orientation == 0 ? getWidth() : getHeight();
    }
}
