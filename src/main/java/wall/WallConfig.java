/*
 * Holds the parsed wall settings as plain fields and converts them to a request object, adding the
 * app's package name.
 */
package wall;

import android.content.Context;

import gift.ReferralInfo;

/**
 * The gift wall settings read from an assets properties file (pop.properties for apps,
 * pop_game.properties for games): the list address, its key and secret, and the campaign the
 * store links carry. configFile is the file read, null when it is missing.
 */
public final class WallConfig {
    public String configFile;
    public String url;
    public String key;
    public String secret;
    public String campaignSource;
    public String campaign;

    /** The request data of this wall for the app in context; invalid when nothing is set. */
    public ReferralInfo toReferralInfo(Context context) {
        ReferralInfo info = new ReferralInfo();
        info.url = url;
        info.key = key;
        info.secret = secret;
        // A null context leaves the package name null.
        info.packageName = context == null ? null : context.getPackageName();
        info.utmSource = campaignSource;
        info.utmCampaign = campaign;
        // enabled is computed once here, so later edits to info do not update it.
        info.enabled = info.isValid();
        return info;
    }
}
