/*
 * Static helpers for gift lists: toPath passes a gift image URL to common.BitUtils.cachePath, and
 * getBadgeFlags works out a gift's two badge flags from its open count, installed flag and list
 * position.
 */
package giftutil;

import com.prisario.appwall.GiftEntity;

/**
 * Helpers of the gift lists: where a gift image is cached, and which badge a gift wears.
 */
public final class BitUtils {
    private BitUtils() {
    }

    /** The cache file of a gift image URL, the same file the image loader downloads to. */
    public static String toPath(String url) {
        return common.BitUtils.cachePath(url);
    }

    /**
     * [0] new badge: not opened yet and among the first three places; [1] hot badge: not opened
     * yet and at places 6 to 8. Installed gifts wear none.
     */
    public static boolean[] getBadgeFlags(GiftEntity entity) {
        boolean fresh = entity.openCount == 0 && !entity.installed;
        int position = entity.position;
        // Example: position 7, openCount 0 and not installed gives {false, true}. Positions 3 to 5
        // never get a badge, and neither do negative positions.
        return new boolean[]{fresh && position >= 0 && position <= 2, fresh && position >= 6 && position <= 8};
    }
}
