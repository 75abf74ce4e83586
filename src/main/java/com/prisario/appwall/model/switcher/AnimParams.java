/*
 * Plain mutable holder of a gift slot's settings, read by AppWallLayout.setup for the layout and
 * the timer interval. The interval is 5000 ms unless changed before setup.
 */
package com.prisario.appwall.model.switcher;

/**
 * How a rotating gift slot is drawn: the item layout, the icon shown until a gift's icon loads,
 * and the name and details shown while no gift is bound.
 */
public final class AnimParams {
    public int layoutId;
    public int placeholderId;
    public String defaultName;
    public String defaultDetails;
    /** Time each gift stays before the next one is shown. */
    public long intervalMillis = 5000L;

    public AnimParams(int layoutId, int placeholderId, String defaultName, String defaultDetails) {
        this.layoutId = layoutId;
        this.placeholderId = placeholderId;
        this.defaultName = defaultName;
        this.defaultDetails = defaultDetails;
    }
}
