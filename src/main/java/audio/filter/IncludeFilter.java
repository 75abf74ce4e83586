/*
 * Keeps only AudioItems whose path equals the owning set's description or the alias
 * AppConfig.pathAliases maps that description to, keeping input order.
 */
package audio.filter;

import app.filter.BaseFilter;
import app.init.AppConfig;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IncludeFilter extends BaseFilter {

    public IncludeFilter(AudioItemSet itemSet) {
        super(itemSet, 1);
    }

    @Override
    public final List filter(ArrayList items) {
        String mapped = null;
        HashMap aliases = AppConfig.pathAliases;
        if (!aliases.isEmpty()) {
            // The alias is looked up once per call, before the loop; with an empty map only the
            // description itself matches.
            mapped = (String) aliases.get(((AudioItemSet) set).description);
        }

        ArrayList result = new ArrayList();
        int n = items.size();
        for (int i = 0; i < n; ++i) {
            AudioItem item = (AudioItem) items.get(i);
            // description must be non-null, since equals is called on it for each item.
            if (((AudioItemSet) set).description.equals(item.path)
                    || (mapped != null && mapped.equals(item.path))) {
                result.add(item);
            }
        }
        return result;
    }
}
