/*
 * Drops AudioItems whose path is in a fixed set of app file paths. The constructor builds the set
 * from the first two AppConfig.excludePaths entries, each resolved by AppUtils.getAppFilePath,
 * plus any alias AppConfig.pathAliases maps it to. filter then keeps, in order, only the items
 * whose path is not in the set.
 */
package audio.filter;

import app.filter.BaseFilter;
import app.init.AppConfig;
import app.util.AppUtils;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ExcludeFilter extends BaseFilter {

    public final HashSet excludedIds = new HashSet();

    public ExcludeFilter(AudioItemSet itemSet) {
        super(itemSet, 1);
        String[] paths = AppConfig.excludePaths;
        // Only indexes 0 and 1 are read, so excludePaths must hold at least two entries or the
        // constructor throws.
        for (int i = 0; i < 2; ++i) {
            String path = AppUtils.getAppFilePath(paths[i]);
            excludedIds.add(path);
            HashMap aliases = AppConfig.pathAliases;
            // With no aliases the lookup is skipped; a path without an alias adds only itself.
            if (aliases.isEmpty()) {
                continue;
            }
            String mapped = (String) aliases.get(path);
            if (mapped != null) {
                excludedIds.add(mapped);
            }
        }
    }

    @Override
    public final List filter(ArrayList items) {
        ArrayList result = new ArrayList();
        int n = items.size();
        for (int i = 0; i < n; ++i) {
            AudioItem item = (AudioItem) items.get(i);
            if (!excludedIds.contains(item.path)) {
                result.add(item);
            }
        }
        return result;
    }
}
