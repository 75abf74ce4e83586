/*
 * Immutable pair of a placement name and an int; column maps the name to a gift table counter
 * column.
 */
package giftdata;

/**
 * Names the show counter of a placement that an update writes: "rate", "dialog", "list",
 * "sidebar", "interstitial" or "banner"; value is the counter's start value for a new round.
 */
public final class UpdateType {
    public final String name;
    public final int value;

    public UpdateType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The gift table column of the counter. */
    public String column() {
        // Calling equals on the constant makes a null name safe. A null or unknown name falls
        // through to "clicked", the open counter, so the result is always one of seven columns.
        if ("rate".equals(name)) {
            return "r_count";
        }
        if ("dialog".equals(name)) {
            return "d_count";
        }
        if ("list".equals(name)) {
            return "l_count";
        }
        if ("sidebar".equals(name)) {
            return "s_count";
        }
        if ("interstitial".equals(name)) {
            return "i_count";
        }
        if ("banner".equals(name)) {
            return "b_count";
        }
        return "clicked";
    }
}
