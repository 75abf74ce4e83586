/*
 * Reads a stored int under a key built from classify and reduces it to one of three values. Only
 * the lowest bit counts, so flags 2 give 0 and flags 3 give 1.
 */
package online;

import app.advert.prefs.AdvPreferences;

/**
 * The online switch of an interval group, as stored from the gift version's interstitial flags:
 * -1 when none is stored (the local configuration applies), 0 when the first show is switched
 * off online, 1 when it is switched on.
 */
public final class OnlineStrategy {
    private OnlineStrategy() {
    }

    public static int getStrategy(String classify) {
        int flags = AdvPreferences.getPreferences().getInt("interstitial_" + classify + "flags", -1);
        if (flags < 0) {
            return -1;
        }
        return (flags & 1) != 0 ? 1 : 0;
    }
}
