/*
 * Offers static helpers only: size defers to CollectionUtils, and newArrayList copies its varargs
 * into a fresh ArrayList.
 */
package utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import app.headset.util.CollectionUtils;

/**
 * List helpers: a null-safe size and a list built from the given elements.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** The size of the collection, 0 for null. */
    public static int size(Collection<?> list) {
        return CollectionUtils.size(list);
    }

    /** A new modifiable list holding the elements in order. */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... elements) {
        // Capacity equals the element count, so adding never grows the list. No arguments give an
        // empty list, while an explicit null array throws NullPointerException here.
        ArrayList<T> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
