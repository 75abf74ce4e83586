/*
 * Holds an immutable period of years, months and days, with ZERO as the empty period. PATTERN
 * splits text into sign and unit groups, and parseUnit turns one group into a signed int.
 */
package period;

import java.util.regex.Pattern;

/**
 * An ISO-8601 period in years, months and days, as Play lists free-trial lengths ("P1W", "P3D",
 * "P1M"). Weeks are folded into days by the caller.
 */
public final class DurationParser {

    /**
     * Groups: 1 sign, 2 years, 3 months, 4 weeks, 5 days; each unit may carry its own sign.
     */
    public static final Pattern PATTERN = Pattern.compile(
            "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
            Pattern.CASE_INSENSITIVE);
    public static final DurationParser ZERO = new DurationParser(0, 0, 0);

    public final int years;
    public final int months;
    public final int days;

    public DurationParser(int years, int months, int days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }

    /**
     * Parses one unit group times sign; a missing group is 0. Throws NumberFormatException when the
     * number does not fit an int or the result overflows (text is only used in the message).
     */
    public static int parseUnit(String text, int sign, String group) {
        if (group == null) {
            return 0;
        }
        // parseInt accepts the group's own leading sign, so group "-3" with an outer sign of -1
        // gives 3.
        int value = Integer.parseInt(group);
        try {
            // multiplyExact throws only for Integer.MIN_VALUE times -1, which is reported as a
            // NumberFormatException naming the full text.
            return Math.multiplyExact(value, sign);
        } catch (ArithmeticException e) {
            throw new NumberFormatException("Text cannot be parsed to a Period: " + text);
        }
    }
}
