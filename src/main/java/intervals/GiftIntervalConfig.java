/*
 * Plain mutable holder of one interval group's values, with no checks on them; toString prints
 * every field by name.
 */
package intervals;

/**
 * The ad intervals of one placement group sent with the gift version: the main and extra
 * interval counts, the interstitial flags and the banner value.
 */
public final class GiftIntervalConfig {
    public String name;
    public int mainInterval;
    public int extraInterval;
    public int flags;
    public int bannerValue;

    @Override
    public String toString() {
        return "GiftIntervalConfig{name='" + name + "', mainInterval=" + mainInterval + ", extraInterval="
                + extraInterval + ", flags=" + flags + ", bannerValue=" + bannerValue + "}";
    }
}
