/*
 * Parses the legacy JSON into GiftEntity objects and saves them in one GiftDatabase call.
 * removeLegacy separately deletes the six old keys. The two steps do not call each other, so the
 * caller chooses their order.
 */
package quaderen;

import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import gift.ReferralInfo;
import giftdata.GiftDatabase;

/**
 * Moves the gift list of the old app wall, kept as JSON in the "music_preference" preferences,
 * into the gift database, then removes the old keys.
 */
public final class GiftMigrator {
    private static final String[] LEGACY_KEYS = {
            "preference_appwall_data", "preference_gift_version", "preference_update_interval",
            "preference_update_subinterval", "preference_last_succeed_url", "preference_last_appwall_update"
    };

    private GiftMigrator() {
    }

    /**
     * Stores the gifts of the legacy JSON (an array, or an object with a "gifts" array) under the
     * legacy version. The app's own package is left out.
     */
    public static void migrate(ReferralInfo appWallInfo, SharedPreferences preferences, String data, String version) throws Exception {
        JSONArray array;
        // data must not be null. Anything not starting with '[' is parsed as an object, and an
        // object without a "gifts" array ends the migration with nothing saved.
        String trimmed = data.trim();
        if (trimmed.startsWith("[")) {
            array = new JSONArray(trimmed);
        } else {
            array = new JSONObject(trimmed).optJSONArray("gifts");
        }
        if (array == null) {
            return;
        }
        ArrayList<GiftEntity> gifts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element throws JSONException, which leaves the method before anything
            // is saved.
            JSONObject item = array.getJSONObject(i);
            GiftEntity entity = new GiftEntity();
            // A missing index falls back to the array position, so the item at index 2 gets
            // position 2.
            entity.position = item.optInt("index", i);
            entity.packageName = item.optString("package", null);
            entity.title = item.optString("title", null);
            entity.details = item.optString("details", null);
            entity.iconUrl = item.optString("icon", null);
            entity.url = item.optString("url", null);
            entity.posterUrl = item.optString("poster", null);
            entity.openCount = item.optInt("clicked", 0);
            entity.version = version;
            // Items without a package, or with appWallInfo's package, are skipped; for example
            // [{"package":"a.b","index":5},{"title":"x"}] saves one gift at position 5.
            if (entity.packageName == null || entity.packageName.equals(appWallInfo.packageName)) {
                continue;
            }
            gifts.add(entity);
        }
        if (!gifts.isEmpty()) {
            GiftDatabase.getInstance().saveGifts(gifts);
        }
    }

    /** Removes the keys of the old app wall. */
    public static void removeLegacy(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : LEGACY_KEYS) {
            editor.remove(key);
        }
        // apply writes to disk asynchronously, but the in-memory preferences lose the keys at
        // once.
        editor.apply();
    }
}
