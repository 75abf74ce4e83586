/*
 * Maps library options to a view type: null or any type other than 0, 1 or 123 gives 0; 0 or 1
 * gives 1; 123 gives 2. callRegistry is a shared static map keyed by int.
 */
package app.mixer.panel;

import android.util.SparseArray;

import com.prisario.mix.activity.model.LibraryOptions;

import java.util.List;

public final class ViewTypeResolver {
    public static final SparseArray<List<MethodCall>> callRegistry = new SparseArray<>();

    public static int resolveViewType(LibraryOptions opt) {
        if (opt == null) return 0;

        if (opt.type == 123) return 2;

        if (opt.type != 0 && opt.type != 1) return 0;

        return 1;
    }
}
