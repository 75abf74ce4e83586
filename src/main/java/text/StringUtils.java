/*
 * Static string-joining helpers. Every join and path variant goes through concat, which appends
 * each part with StringBuilder.append, so nothing is inserted between parts and the path forms add
 * no separator.
 */
package text;

/**
 * String building helpers: each joins its parts in order with nothing in between (paths are
 * built from a directory that already ends with a separator).
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The parts joined in order; a StringBuilder part contributes its current content. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // append(Object) goes through String.valueOf, so a null part appears as the text null:
            // concat("a", null) gives anull.
            sb.append(part);
        }
        return sb.toString();
    }

    /** Same as {@link #concat(Object...)}. */
    public static String join(Object... parts) {
        return concat(parts);
    }

    /** directory + name + extension. */
    public static String concatPath(String dir, String name, String extension) {
        // concatPath("/sd/", "beat", ".wav") gives /sd/beat.wav, while a directory without a
        // trailing slash runs straight into the name.
        return concat(dir, name, extension);
    }

    /** directory + name + extension. */
    public static String joinPath(String dir, String name, String extension) {
        return concat(dir, name, extension);
    }

    /** directory + name + extension. */
    public static String buildPath(String dir, String name, String extension) {
        return concat(dir, name, extension);
    }

    /** directory + name + extension. */
    public static String buildFilePath(String dir, String name, String extension) {
        return concat(dir, name, extension);
    }

    /** A builder holding the parts, for more appends. */
    public static StringBuilder newBuilder(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** A builder holding the text, for more appends. */
    public static StringBuilder builderOf(String text) {
        // A null text throws NullPointerException from the StringBuilder constructor.
        return new StringBuilder(text);
    }
}
