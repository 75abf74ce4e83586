/*
 * Abstract base holding a set and a type fixed at construction; subclasses implement filter over
 * raw lists.
 */
package app.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the items of a list that belong in a set's view: set is the set being shown (may be
 * null), type says what kind of filter it is.
 */
public abstract class BaseFilter {
    /**
     * May be null, so subclasses must check it before use.
     */
    public final Object set;
    public final int type;

    public BaseFilter(Object set, int type) {
        this.set = set;
        this.type = type;
    }

    /**
     * Returns the items to show; implementations may return the input list itself.
     */
    public abstract List filter(ArrayList items);
}
