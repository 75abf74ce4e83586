/*
 * Compares loader versions as long numbers, limits how often the online version check runs by a
 * time stored in AppPreferences, and builds the preset sampler group from bundled assets.
 * compareVersion relies on toNumber, which accepts a Number, a SamplerVersion's versionCode, or
 * any value whose trimmed text parses as a long. needsOnlineCheck reads the time that
 * setLastUpdateTime stores under KEY_LAST_UPDATE_TIME. A caller records a check with
 * setLastUpdateTime, or the interval never takes effect.
 */
package helper;

import android.content.res.AssetManager;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.ui.AppPreferences;

import sampler.SamplerVersion;

/**
 * Version check of a resource loader: versions (a SamplerVersion by its code) compare as whole
 * numbers, and the online version is looked up again only when the last successful check is older
 * than the interval given in hours. Also builds the preset sampler group from the bundled sampler assets.
 */
public final class BitUtils {

    /**
     * needsOnlineCheck and setLastUpdateTime share this key; renaming it makes every install look
     * as if it was never checked.
     */
    public static final String KEY_LAST_UPDATE_TIME = "loader_version_check_time";
    public static final String PRESET_FOLDER = "sampler/preset";

    public final int intervalHours;

    public BitUtils(int intervalHours) {
        this.intervalHours = intervalHours;
    }

    /**
     * Positive when a is newer than b, 0 when equal, negative when older; a version that is no
     * number counts as 0.
     */
    public final int compareVersion(Object a, Object b) {
        return Long.compare(toNumber(a), toNumber(b));
    }

    /**
     * True when the last recorded online check is older than the interval.
     */
    public final boolean needsOnlineCheck(Object localVersion) {
        long last = AppPreferences.getInstance().getLong(KEY_LAST_UPDATE_TIME, 0L);
        long elapsed = System.currentTimeMillis() - last;
        // A negative elapsed time, from a stored time later than the clock, forces a check instead
        // of waiting. The multiply is done in long arithmetic, so 24 hours gives a threshold of
        // 86,400,000 ms without overflow. An unset key reads as 0, so the first call asks for a
        // check.
        return elapsed < 0 || elapsed >= intervalHours * 3600000L;
    }

    public final void setLastUpdateTime(long time) {
        AppPreferences.getInstance().putLong(KEY_LAST_UPDATE_TIME, time);
    }

    private static long toNumber(Object version) {
        if (version instanceof Number) {
            return ((Number) version).longValue();
        }
        if (version instanceof SamplerVersion) {
            // This case falls through to the parsing below, so a versionCode that is a number and
            // one that is text both go through the same string path.
            version = ((SamplerVersion) version).versionCode;
        }
        if (version != null) {
            try {
                // Example: " 12 " gives 12. "1.2" or "abc" throws and ends at 0, so such versions
                // compare as equal to each other.
                return Long.parseLong(String.valueOf(version).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    /**
     * The preset group ("preset_id", titled "Default"): one item per file bundled under the
     * sampler asset folder, titled by its file name.
     */
    public static SamplerGroup createDefaultGroup() {
        SamplerGroup group = new SamplerGroup();
        group.name = "preset_id";
        group.description = "Default";
        try {
            AssetManager assets = ActivityTracker.getInstance().application.getAssets();
            String[] names = assets.list(PRESET_FOLDER);
            if (names != null) {
                // Sorting fixes the item order by file name, whatever order the asset list comes
                // back in.
                java.util.Arrays.sort(names);
                for (String name : names) {
                    SamplerItem item = new SamplerItem();
                    item.url = PRESET_FOLDER + "/" + name;
                    item.title = FileUtils.getFileName(item.url, false);
                    group.items.add(item);
                }
            }
        } catch (Exception ignored) {
        }
        return group;
    }
}
