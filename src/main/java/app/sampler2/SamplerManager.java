/*
 * Keeps two sampler groups, slot 0 and slot 1, in an MMKV-backed preference store where slot 1's
 * keys carry a "b_" prefix. The constructor sets up the store first and then rebuilds each slot
 * from its stored keys, using a default group when nothing valid is stored. setGroup replaces a
 * slot and writes all of its keys back. It then releases the matching RecordManager sound pool and
 * broadcasts a SamplerEvent through PlaylistManager.
 */
package app.sampler2;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import cover.PlaylistManager;

import app.preference.PreferenceStore;

import helper.BitUtils;

import app.sound.RecordManager;
import app.sound.SoundPoolManager;

import app.util.AppUtils;

import prefs.MmkvPreferences;

import java.util.HashMap;
import java.util.HashSet;

public final class SamplerManager {

    public final PreferenceStore preferences;
    public final SamplerGroup[] groups;
    public final HashSet unlockedNames;

    public static volatile SamplerManager instance;

    public static SamplerManager getInstance() {
        if (instance == null) {
            synchronized (SamplerManager.class) {
                if (instance == null) {
                    instance = new SamplerManager();
                }
            }
        }
        return instance;
    }

    public SamplerManager() {
        preferences = new PreferenceStore(new MmkvPreferences("sampler_preference", false));
        groups = new SamplerGroup[2];
        groups[0] = createGroup(0);
        groups[1] = createGroup(1);
        unlockedNames = new HashSet();
    }

    /**
     * Keys per slot are group_id, group_title, item_size, and item_title_i and item_url_i for i
     * from 0 to item_size - 1. For example, slot 1 with item_size 2 reads b_item_title_0,
     * b_item_url_0, b_item_title_1 and b_item_url_1. A group_id of "preset_id", or an item_size of
     * 0 or less, gives the default group. Missing titles and urls become empty strings.
     */
    public final SamplerGroup createGroup(int id) {
        String prefix = id == 1 ? "b_" : "";
        String keyId = prefix + "group_id";
        PreferenceStore ps = preferences;
        String groupId = ps.getString(keyId, "preset_id");
        if (!"preset_id".equals(groupId)) {
            String keySize = prefix + "item_size";
            int size = ps.getInt(keySize, 0);
            if (size > 0) {
                SamplerGroup group = new SamplerGroup();
                group.name = groupId;
                group.description = ps.getString(prefix + "group_title", "Default");
                for (int i = 0; i < size; i++) {
                    SamplerItem item = new SamplerItem();
                    item.title = ps.getString(prefix + "item_title_" + i, "");
                    item.url = ps.getString(prefix + "item_url_" + i, "");
                    group.items.add(item);
                }
                return group;
            }
        }
        return BitUtils.createDefaultGroup();
    }

    public final boolean setGroup(int position, SamplerGroup group) {
        // The position is reduced modulo the two slots, so position 2 writes slot 0 and position 3
        // writes slot 1. The event still carries the original position.
        int index = position % groups.length;
        // When AppUtils.equalsNullable finds the slot already holds an equal group, nothing is
        // written and false is returned.
        if (!AppUtils.equalsNullable(groups[index], group)) {
            groups[index] = group;
            String prefix = index == 1 ? "b_" : "";
            HashMap map = new HashMap();
            map.put(prefix + "group_id", group.name);
            map.put(prefix + "group_title", group.description);
            // Item keys beyond the new item_size stay in the store, but createGroup never reads
            // them because it stops at item_size.
            map.put(prefix + "item_size", group.items.size());
            for (int i = 0; i < group.items.size(); i++) {
                SamplerItem item = (SamplerItem) group.items.get(i);
                map.put(prefix + "item_title_" + i, item.title);
                map.put(prefix + "item_url_" + i, item.url);
            }
            preferences.putAll(map);
            SoundPoolManager[] sounds = RecordManager.getInstance().volumes;
            // The index is wrapped again by the pool count, so it always lands on an existing pool
            // even if RecordManager holds fewer than two.
            sounds[index % sounds.length].releaseAll();
            PlaylistManager.getInstance().broadcastUpdate(new SamplerEvent(position, group));
            return true;
        }
        return false;
    }
}
