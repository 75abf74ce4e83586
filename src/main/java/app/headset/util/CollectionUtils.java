/*
 * Null-tolerant helpers for collections: size and emptiness checks that count null as empty, a
 * one-item list builder, an index range check and in-place removal by predicate.
 */
package app.headset.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 工具类 - 集合快捷方法
 */
public final class CollectionUtils {

    /**
     * 获取集合长度
     */
    public static <T> int size(final Collection<T> list) {
        // A null collection is reported as size 0, so isEmpty(null) is true.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * 判断集合是否为空
     */
    public static <T> boolean isEmpty(final Collection<T> list) {
        return size(list) == 0;
    }

    /**
     * Returns a mutable ArrayList of capacity 1, unlike Collections.singletonList, so callers may
     * add to it.
     */
    public static ArrayList singletonList(final Object item) {
        final ArrayList lst = new ArrayList(1);
        lst.add(item);
        return lst;
    }

    /**
     * The list must be non-null; for a list of size 3, indexes -1 and 3 are out of bounds, 0 to 2
     * are not.
     */
    public static boolean isIndexOutOfBounds(int index, List list) {
        return index >= list.size() || index < 0;
    }

    public static void removeIf(final AbstractList list, final CollectionPredicate predicate) {
        // Removal goes through the iterator, so the list's iterator must support remove; an
        // AbstractList that does not override remove(int) throws UnsupportedOperationException
        // here.
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static interface CollectionPredicate<T> {
        boolean test(T t);
    }
}
