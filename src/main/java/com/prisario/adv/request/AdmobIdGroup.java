/*
 * Groups a placement name, its ad type code and its unit ids. The ids are copied into a list at
 * construction, and getId joins them for display.
 */
package com.prisario.adv.request;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ad unit ids of one placement, in the order they are tried, and the ad type they load
 * (1 banner, 2 interstitial, 3 rectangle, 4 native, 5 rewarded, 6 app open, 7 rewarded
 * interstitial).
 */
public final class AdmobIdGroup {
    private final String name;
    private final int type;
    private final ArrayList<String> items;

    public AdmobIdGroup(String name, int type, String... ids) {
        this.name = name;
        this.type = type;
        // Copying into an ArrayList gives a resizable list, unlike the fixed-size view that
        // Arrays.asList returns; with no ids it is empty.
        this.items = new ArrayList<>(Arrays.asList(ids));
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the live list, so a caller that changes it changes the group and the counts
     * RequestBuilder derives from it.
     */
    public ArrayList getItems() {
        return items;
    }

    /** The ids joined by commas, as the diagnostic screen prints them. */
    public String getId() {
        // Example: ids a and b give "a,b"; no ids give an empty string.
        StringBuilder builder = new StringBuilder();
        for (String id : items) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "AdmobIdGroup{name=" + name + ", type=" + type + ", items=" + items + "}";
    }
}
