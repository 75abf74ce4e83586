/*
 * Stores a known value and marks it resolved once resolve is called.
 */
package widgets;

/**
 * A size or position that is already known. State 1 means resolved.
 */
public final class ResolutionDimension {

    public int state;
    public float value;

    public void resolve(float value) {
        this.value = value;
        this.state = 1;
    }
}
