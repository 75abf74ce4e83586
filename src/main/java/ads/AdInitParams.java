package ads;

import java.util.ArrayList;
import java.util.Collection;

import adconfig.AdConfig;
import preload.PreloadConfig;

/**
 * A snapshot of the ad switches ("type_N:on" per ad type, "type_fs_N:on" for the first start) and
 * of the placement groups the preloader holds.
 */
public final class AdInitParams {
    /** The ad types the switches are listed for. */
    private static final int[] TYPES = {1, 2, 4, 5, 6, 8};

    public final PreloadConfig preloadConfig;

    public AdInitParams(Collection groupNames) {
        this.preloadConfig = new PreloadConfig();
        if (groupNames != null) {
            this.preloadConfig.groupNames.addAll(groupNames);
        }
    }

    public ArrayList getSwitchInfo() {
        ArrayList list = new ArrayList();
        for (int type : TYPES) {
            list.add("type_" + type + ":" + AdConfig.isAdEnabled(type));
        }
        for (int type : TYPES) {
            list.add("type_fs_" + type + ":" + AdConfig.extraAdTypeFlags.get(type, true));
        }
        return list;
    }
}
