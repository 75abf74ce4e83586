/*
 * Builds the "list" request for one gift list version and turns its JSON answer into a GiftResult.
 * The URL comes from GiftRequest plus the type and version parameters added here. The "configs"
 * object becomes per-name GiftConfig entries. The "gifts" array becomes GiftEntity rows, each
 * stamped with the requested version. Absent keys keep the defaults that GiftConfig.fromName or
 * the new objects already carry.
 */
package request;

import android.net.Uri;

import com.prisario.appwall.GiftEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import gift.ReferralInfo;
import gift2.GiftConfig;
import gift2.GiftResult;

/** Asks the wall for the gift list of a version, with the per-placement settings. */
public final class GiftListRequest extends GiftRequest {
    /**
     * Sent as the "version" parameter and copied into every parsed GiftEntity, so each entry
     * records which list it came from.
     */
    public final String version;

    public GiftListRequest(ReferralInfo info, String tag, String version) {
        super(info, tag);
        this.version = version;
    }

    @Override
    void appendParams(Uri.Builder builder) {
        // Added after pkg, tag and key, so the query ends with, for example,
        // "...&type=list&version=3" before the referrer text.
        builder.appendQueryParameter("type", "list").appendQueryParameter("version", version);
    }

    @Override
    Object parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        GiftResult result = new GiftResult();
        // The configs object is optional; a body without it yields an empty giftConfigs map rather
        // than an error.
        JSONObject configs = json.optJSONObject("configs");
        if (configs != null) {
            Iterator<String> keys = configs.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                JSONObject item = configs.getJSONObject(name);
                // Start from the defaults of this name so that a key missing in the JSON keeps its
                // default value instead of becoming 0.
                GiftConfig config = GiftConfig.fromName(name);
                config.startIndex = item.optInt("startIndex", config.startIndex);
                config.showCount = item.optInt("showCount", config.showCount);
                config.limit = item.optInt("limit", config.limit);
                result.giftConfigs.put(name, config);
            }
        }
        // Each entry here must be a JSON object; getJSONObject throws otherwise, and that
        // exception leaves parse and readResponse unhandled.
        JSONArray gifts = json.optJSONArray("gifts");
        if (gifts != null) {
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject item = gifts.getJSONObject(i);
                GiftEntity entity = new GiftEntity();
                // The position is the index in the server's array, so dropped entries leave gaps;
                // for example, if entry 1 lacks a package, the kept entries have positions 0 and
                // 2.
                entity.position = i;
                entity.packageName = item.optString("package", null);
                entity.title = item.optString("title", null);
                entity.details = item.optString("details", null);
                entity.iconUrl = item.optString("icon", null);
                entity.url = item.optString("url", null);
                entity.posterUrl = item.optString("poster", null);
                entity.type = item.optString("type", null);
                entity.target = item.optString("target", null);
                entity.version = version;
                // Only entries that name a package are kept.
                if (entity.packageName != null) {
                    result.giftEntities.add(entity);
                }
            }
        }
        return result;
    }
}
