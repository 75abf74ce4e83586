/*
 * Builds the "version" request and maps its JSON answer onto a GiftVersion. The numeric fields
 * fall back to the defaults of a fresh GiftVersion when a key is absent. Each element of
 * "classifyIntervals" becomes a GiftIntervalConfig, appended in array order.
 */
package request;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import gift.ReferralInfo;
import gift2.GiftVersion;
import intervals.GiftIntervalConfig;

/** Asks the wall for the current gift list version and the ad intervals sent with it. */
public final class GiftVersionRequest extends GiftRequest {
    public GiftVersionRequest(ReferralInfo info, String tag) {
        super(info, tag);
    }

    @Override
    void appendParams(Uri.Builder builder) {
        builder.appendQueryParameter("type", "version");
    }

    @Override
    Object parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        GiftVersion version = new GiftVersion();
        // Unlike the other fields, a missing version is null rather than a default.
        version.version = json.optString("version", null);
        // Passing the current field as the fallback keeps GiftVersion's initial value when the key
        // is absent.
        version.interval = json.optLong("interval", version.interval);
        version.subInterval = json.optLong("subInterval", version.subInterval);
        version.giftDialogShowStyle = json.optInt("giftDialogShowStyle", version.giftDialogShowStyle);
        version.maxGiftCount = json.optInt("maxGiftCount", version.maxGiftCount);
        version.minGiftCount = json.optInt("minGiftCount", version.minGiftCount);
        version.lastShownIndex = json.optInt("lastShownIndex", version.lastShownIndex);
        // An absent array leaves classifyIntervalList as it was created; every element must be an
        // object, or getJSONObject throws.
        JSONArray intervals = json.optJSONArray("classifyIntervals");
        if (intervals != null) {
            for (int i = 0; i < intervals.length(); i++) {
                JSONObject item = intervals.getJSONObject(i);
                GiftIntervalConfig config = new GiftIntervalConfig();
                // Inside an interval entry, missing keys give "" for the name and 0 for the
                // numbers; the object's own defaults are not used here.
                config.name = item.optString("name");
                config.mainInterval = item.optInt("mainInterval");
                config.extraInterval = item.optInt("extraInterval");
                config.flags = item.optInt("flags");
                config.bannerValue = item.optInt("bannerValue");
                version.classifyIntervalList.add(config);
            }
        }
        return version;
    }
}
