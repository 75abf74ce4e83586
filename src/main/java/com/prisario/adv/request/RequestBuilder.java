/*
 * Fills a static table from placement name to AdmobIdGroup when the class loads, and answers
 * lookups on it. Lookups give how many ids a placement has, whether it has any, and a name-to-ids
 * map for reports. Registering an existing name replaces its group. The LinkedHashMap keeps the
 * order of first registration, even when a name is registered again.
 */
package com.prisario.adv.request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the ad placements the app requests, keyed by placement name ("ADMOB_BANNER",
 * "ADMOB_NATIVE", ...). Each placement has an id group; a placement without ids is unavailable.
 */
public final class RequestBuilder {
    /** The id groups by placement name, in registration order. */
    public static final LinkedHashMap idGroups = new LinkedHashMap();

    static {
        // The app is set up with the ads service's sample app id, so its sample units are used.
        register(new AdmobIdGroup("ADMOB_BANNER", 1, "ca-app-pub-3940256099942544/6300978111"));
        register(new AdmobIdGroup("ADMOB_INTERSTITIAL_MAIN", 2, "ca-app-pub-3940256099942544/1033173712"));
        register(new AdmobIdGroup("ADMOB_INTERSTITIAL_FEATURES", 2, "ca-app-pub-3940256099942544/1033173712"));
        register(new AdmobIdGroup("ADMOB_INTERSTITIAL_EXIT", 2, "ca-app-pub-3940256099942544/1033173712"));
        register(new AdmobIdGroup("ADMOB_NATIVE", 4, "ca-app-pub-3940256099942544/2247696110"));
        // Registered with no ids, so isAvailable returns false for this placement.
        register(new AdmobIdGroup("ADMOB_NATIVE_EXIT", 4));
        register(new AdmobIdGroup("ADMOB_VIDEO_REWARD", 5, "ca-app-pub-3940256099942544/5224354917"));
    }

    /**
     * Only static members; the class is not instantiated.
     */
    private RequestBuilder() {
    }

    /** Adds or replaces the group of a placement. */
    public static void register(AdmobIdGroup group) {
        idGroups.put(group.getName(), group);
    }

    /**
     * Returns the live map, not a copy.
     */
    public static Map getIdGroups() {
        return idGroups;
    }

    /** Placement name to its comma-joined ids, for reports. */
    public static HashMap getRequestMap() {
        // A plain HashMap, so the report does not keep registration order.
        HashMap map = new HashMap();
        for (Object value : idGroups.values()) {
            AdmobIdGroup group = (AdmobIdGroup) value;
            map.put(group.getName(), group.getId());
        }
        return map;
    }

    /** The number of ids of a placement; 0 for an unknown one. */
    public static int getIdCount(String name) {
        AdmobIdGroup group = (AdmobIdGroup) idGroups.get(name);
        // Example: ADMOB_NATIVE gives 1, ADMOB_NATIVE_EXIT gives 0, and an unregistered name also
        // gives 0.
        return group == null ? 0 : group.getItems().size();
    }

    /**
     * Alias of getIdCount.
     */
    public static int getAdIdCount(String name) {
        return getIdCount(name);
    }

    /** A placement is available when it has at least one id. */
    public static boolean isAvailable(String name) {
        return getIdCount(name) > 0;
    }
}
