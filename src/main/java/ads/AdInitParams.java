/*
 * Builds the diagnostic snapshot. The constructor creates a new PreloadConfig seeded with the
 * given group names, copies the app-open timing from AdConfig, and stores the feedback screen
 * class. The two list methods read AdConfig again on every call, so they show the current
 * switches, while the app-open timing stays fixed from construction.
 */
package ads;

import java.util.ArrayList;
import java.util.Collection;

import androidx.viewpager2.widget.d_2;

import com.prisario.music.activity.ActivityFeedback;

import adconfig.AdConfig;
import preload.PreloadConfig;

/**
 * A snapshot of the ad set-up for the diagnostic screen: the switches ("type_N:on" per ad type,
 * "type_fs_N:on" for the first start), the placement groups the preloader holds, the app-open ad
 * timing, the feedback screen, and the other load settings.
 */
public final class AdInitParams {
    /** The ad types the switches are listed for. */
    private static final int[] TYPES = {1, 2, 4, 5, 6, 8};

    public final PreloadConfig preloadConfig;
    public final AppOpenConfig appOpenConfig = new AppOpenConfig();
    /** Holds the class of the feedback screen in c. */
    public final d_2 feedbackHolder = new d_2(1);

    /**
     * A null collection is allowed and leaves the preload groups empty. Duplicates are added as
     * the collection holds them.
     */
    public AdInitParams(Collection groupNames) {
        this.feedbackHolder.c = ActivityFeedback.class;
        this.preloadConfig = new PreloadConfig();
        if (groupNames != null) {
            this.preloadConfig.groupNames.addAll(groupNames);
        }
    }

    /**
     * Gives all enabled lines first, then all first-start lines, in TYPES order: 12 lines such as
     * "type_1:true" up to "type_fs_8:true". Types not in TYPES, such as 3 and 7, are not reported.
     */
    public ArrayList getSwitchInfo() {
        ArrayList list = new ArrayList();
        for (int type : TYPES) {
            // Goes through isAdEnabled, so with loadEnabled false every line reads false even when
            // the type's own flag is true.
            list.add("type_" + type + ":" + AdConfig.isAdEnabled(type));
        }
        for (int type : TYPES) {
            // Reads the map directly with true as the default, so an unset flag shows as true and
            // loadEnabled has no effect on these lines.
            list.add("type_fs_" + type + ":" + AdConfig.extraAdTypeFlags.get(type, true));
        }
        return list;
    }

    /** The remaining load settings as "name:value" lines. */
    public ArrayList getOtherInfo() {
        ArrayList list = new ArrayList();
        list.add("debug:" + AdConfig.debug);
        list.add("preferCache:" + AdConfig.preferCache);
        list.add("strictLoad:" + AdConfig.strictLoad);
        list.add("timeout:" + AdConfig.timeout);
        list.add("requestMode:" + AdConfig.requestMode);
        list.add("adsEnabled:" + app.init.AppConfig.adsEnabled);
        return list;
    }

    /** Timing of the app-open ad: how long the start-up waits for it. */
    public static final class AppOpenConfig {
        /**
         * Read once, when the enclosing AdInitParams is built.
         */
        public final long adTimeMillis = AdConfig.timeout;
    }
}
