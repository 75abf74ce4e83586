/*
 * Filter with no owning set that returns the given list itself, neither copied nor changed;
 * instance is a shared ready-made one.
 */
package audio.filter;

import app.filter.BaseFilter;

import java.util.ArrayList;
import java.util.List;

public final class PassThroughFilter extends BaseFilter {

    public static final PassThroughFilter instance = new PassThroughFilter();

    public PassThroughFilter() {
        super(null, 1);
    }

    @Override
    public final List filter(ArrayList items) {
        return items;
    }
}
