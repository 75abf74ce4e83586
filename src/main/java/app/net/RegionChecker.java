/*
 * Decides once, at construction, whether the useHuawei route applies by matching the device's
 * three-letter country code against a fixed list. It also holds mutable flags that
 * DomainSwitchInterceptor reads and writes.
 */
package app.net;

import android.content.Context;

import java.util.Locale;

import app.headset.util.ActivityTracker;

public final class RegionChecker {
    /**
     * Defaults to false; while it is set, the interceptor may send to one host only and show a
     * toast.
     */
    public boolean switchEnabled;

    /**
     * Last toast time in elapsedRealtime milliseconds; starts at 0.
     */
    public long lastToastTime;

    public final boolean useHuawei;

    {
        boolean huawei = false;
        Context ctx = ActivityTracker.getInstance().application;
        if (ctx != null) {
            String country = null;
            try {
                // getISO3Country throws when the locale has no three-letter code, and that failure
                // falls back to the default locale below.
                country = ctx.getResources().getConfiguration().locale.getISO3Country();
            } catch (Exception e) {
            }
            if (country == null) {
                try {
                    country = Locale.getDefault().getISO3Country();
                } catch (Exception e2) {
                }
            }
            String iso3Country = country;
            if (country != null) {
                iso3Country = iso3Country.toLowerCase();
            }
            if (iso3Country != null) {
                boolean z2 = ("deu".equals(iso3Country) || "nld".equals(iso3Country) || "bel".equals(iso3Country) || "lux".equals(iso3Country)
                        || "fra".equals(iso3Country) || "ita".equals(iso3Country) || "dnk".equals(iso3Country) || "irl".equals(iso3Country) || "grc".equals(iso3Country)
                        || "esp".equals(iso3Country) || "prt".equals(iso3Country) || "swe".equals(iso3Country) || "fin".equals(iso3Country) || "aut".equals(iso3Country)
                        || "cyp".equals(iso3Country) || "est".equals(iso3Country) || "lva".equals(iso3Country) || "ltu".equals(iso3Country) || "pol".equals(iso3Country)
                        || "cze".equals(iso3Country) || "svk".equals(iso3Country) || "svn".equals(iso3Country) || "hun".equals(iso3Country) || "mlt".equals(iso3Country)
                        || "rou".equals(iso3Country) || "bgr".equals(iso3Country) || "hrv".equals(iso3Country) || "che".equals(iso3Country) || "usa".equals(iso3Country)
                        || "ind".equals(iso3Country));
                // Codes in the list give false and any other known code gives true: "USA"
                // lowercases to "usa" and yields false, while "bra" yields true. No context or no
                // code also leaves false.
                huawei = z2 ? false : true;
            }
        }
        this.useHuawei = huawei;
    }

    public RegionChecker() {}
}
