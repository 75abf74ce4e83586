/*
 * Builds the display settings for a named position from fixed string lookups: start index, how
 * many items are shown, and an upper limit. Every name not matched falls back to defaults. For
 * example, "banner" yields start 2, show count 5 and limit 10, and "wall" yields 0, 5 and 1000.
 */
package gift2;

// 这个类用于存储各个位置的配置信息
public final class GiftConfig {

    // 起始索引
    public int startIndex ;
    // 显示数量
    public int showCount ;
    // 上限
    public int limit ;

    public static GiftConfig fromName(String name) {
        GiftConfig config = new GiftConfig();
        // Only "banner" starts at index 2; every other name, null included, starts at 0.
        config.startIndex = "banner".equals(name) ? 2 : 0 ;
        config.showCount = showCountFor(name) ;
        config.limit = limitFor(name) ;
        return config ;
    }

    /**
     * The string literal is the receiver of equals, so a null name returns the default of 5
     * instead of throwing.
     */
    public static int showCountFor(String name) {
        if ("carousel".equals(name)) {
            return 10000 ;
        }
        if ("sidebar".equals(name)) {
            return 3 ;
        }
        if ("interstitial".equals(name)) {
            return 3 ;
        }
        return 5 ;
    }

    /**
     *
     * Limit : 位置上限
     * 含义 : 在某个位置上, 最多显示多少个物品
     *
     */
    public static int limitFor(String name) {
        // Gives 5 for "rate", 2 for "dialog" and 1000 for "wall", and 10 for anything else.
        if ("rate".equals(name)) {
            return 5 ;
        }
        if ("dialog".equals(name)) {
            return 2 ;
        }
        if ("wall".equals(name)) {
            return 1000 ;
        }
        return 10 ;
    }

    @Override
    final public String toString() {
        return "GiftConfig{" +
                "startIndex=" + startIndex +
                ", showCount=" + showCount +
                ", limit=" + limit +
                '}';
    }
}
