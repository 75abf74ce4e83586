/*
 * Static helper that adds a fixed prefix to log tags and keeps them within the tag length limit.
 */
package androidx.work;

/**
 * Builds log tags with a common prefix, as WorkManager's logger does.
 */
public final class k_2 {

    /**
     * Android log tags longer than this are rejected on older releases.
     */
    public static final int MAX_TAG_LENGTH = 23;
    public static final String PREFIX = "WM-";

    private k_2() {
    }

    /**
     * Returns "WM-" + tag, cut to 23 characters: "ConstraintTracker" gives "WM-ConstraintTracker".
     */
    public static String e(String tag) {
        int length = tag.length();
        StringBuilder builder = new StringBuilder(MAX_TAG_LENGTH);
        builder.append(PREFIX);
        // 20 characters remain after the 3-character prefix: a 25-character tag keeps only its
        // first 20, giving 23 in all, while a shorter tag is kept whole. A null tag throws at
        // tag.length().
        int room = MAX_TAG_LENGTH - PREFIX.length();
        builder.append(length >= room ? tag.substring(0, room) : tag);
        return builder.toString();
    }
}
