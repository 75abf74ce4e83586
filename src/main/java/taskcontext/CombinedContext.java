/*
 * Holds a context of several elements in a list. combine folds both sides into one list, where a
 * later element replaces an earlier one with the same key. of collapses a list of zero or one
 * element to EmptyContext or to the lone element, so a CombinedContext always holds at least two.
 * Lookup, fold and removal walk the list in order and compare keys by identity.
 */
package taskcontext;

import java.util.ArrayList;
import java.util.List;

/**
 * A context of two or more elements, kept in the order they were added.
 */
public final class CombinedContext implements TaskContext {

    public final List<Element> elements;

    private CombinedContext(List<Element> elements) {
        this.elements = elements;
    }

    /**
     * left plus right; right's element replaces left's under a shared key.
     */
    public static TaskContext combine(TaskContext left, TaskContext right) {
        final ArrayList<Element> list = new ArrayList<>();
        FoldOperation add = new FoldOperation() {
            @Override
            public Object apply(Object accumulated, Element element) {
                // The old entry is removed before the new one is appended, so the replaced key
                // moves to the end: [A1, B] plus A2 gives [B, A2].
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getKey() == element.getKey()) {
                        list.remove(i);
                        break;
                    }
                }
                list.add(element);
                // The list is filled as a side effect, so the fold's accumulated value is never
                // used.
                return null;
            }
        };
        left.fold(null, add);
        right.fold(null, add);
        return of(list);
    }

    static TaskContext of(List<Element> list) {
        if (list.isEmpty()) {
            return EmptyContext.INSTANCE;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        return new CombinedContext(list);
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        for (Element element : elements) {
            if (element.getKey() == key) {
                return (E) element;
            }
        }
        return null;
    }

    @Override
    public <R> R fold(R initial, FoldOperation operation) {
        Object accumulated = initial;
        for (Element element : elements) {
            accumulated = operation.apply(accumulated, element);
        }
        return (R) accumulated;
    }

    @Override
    public TaskContext plus(TaskContext other) {
        return combine(this, other);
    }

    @Override
    public TaskContext minusKey(Key<?> key) {
        ArrayList<Element> list = new ArrayList<>();
        for (Element element : elements) {
            // Removing an absent key still builds a new context that holds the same elements.
            if (element.getKey() != key) {
                list.add(element);
            }
        }
        return of(list);
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
