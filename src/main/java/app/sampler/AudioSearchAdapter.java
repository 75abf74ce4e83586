/*
 * Narrows the inherited audio list to entries that match a keyword. allItems holds the full source
 * list, and applyFilter rebuilds the displayed items from it before refreshing the view.
 */
package app.sampler;

import android.text.TextUtils;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// AudioItemAdapter that filters its items by a search keyword
public final class AudioSearchAdapter extends AudioItemAdapter {

    /**
     * Unfiltered source list. It must be set before applyFilter runs, otherwise every filter call
     * produces an empty list.
     */
    public List<AudioItem> allItems;

    public AudioSearchAdapter(BaseDJMusicActivity activity, AudioItemSet baseSet) {
        super(activity, baseSet);
    }

    public void applyFilter(String keyword) {
        this.keyword = keyword;
        this.items = new ArrayList<>();
        if (this.allItems != null) {
            // A null or empty keyword copies every item without filtering.
            if (TextUtils.isEmpty(keyword)) {
                this.items.addAll(this.allItems);
            } else {
                Iterator<AudioItem> iterator = this.allItems.iterator();
                while (iterator.hasNext()) {
                    AudioItem item = iterator.next();
                    boolean matched = false;
                    // An item matches when its lowercased title or artist contains the keyword
                    // exactly as passed in. Null fields never match.
                    if (!(item.title == null || !item.title.toLowerCase().contains(keyword))) {
                        matched = true;
                    }
                    if (!matched && item.artist != null && item.artist.toLowerCase().contains(keyword)) {
                        matched = true;
                    }
                    if (matched) {
                        this.items.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

}
