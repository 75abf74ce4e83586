/*
 * Lazily creates one PreferenceStore named "appwall_gift" and reads per-placement gift settings
 * from it. When a key is absent it falls back to GiftConfig defaults or fixed values.
 */
package app.gift;

import app.advert.prefs.AdvPreferences;
import gift2.GiftConfig;
import app.preference.PreferenceStore;

public final class GiftPrefs {

  public static PreferenceStore prefs;

  public static PreferenceStore getPrefs() {
    if (prefs == null) {
      // The second null check inside the lock stops two racing threads from each creating a store.
      synchronized (AdvPreferences.class) {
        if (prefs == null) {
          prefs = new PreferenceStore("appwall_gift");
        }
      }
    }
    return prefs;
  }

  public static int getShowCount(String str) {
    return getPrefs().getInt(
        new StringBuilder().append("show_count_").append(str).toString(),
        GiftConfig.showCountFor(str));
  }

  public static int getShowLimit(String str) {
    return getPrefs().getInt(new StringBuilder().append("show_limit_")
        .append(str)
        .toString(), GiftConfig.limitFor(str));
  }

  public static int getStartIndex(String str) {
    // Start index defaults to 2 for "banner" and to 0 for every other placement.
    int i = 2;
    PreferenceStore preferenceStore = getPrefs();
    StringBuilder stringBuilder = new StringBuilder().append("start_index_").append(str);
    if (!"banner".equals(str)) {
      i = 0;
    }
    return preferenceStore.getInt(stringBuilder.toString(), i);
  }

  public static String getVersion() {
    // Returns "0" when no version was saved, which the network loaders then use in their database
    // count checks.
    return getPrefs().getString("version", "0");
  }
}
