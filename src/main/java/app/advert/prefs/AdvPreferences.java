/*
 * Lazily creates one shared PreferenceStore named "preference_advertisement" and registers three
 * keys on it at creation.
 */
package app.advert.prefs;

import app.preference.PreferenceStore;

public final class AdvPreferences {
    public static int cachedId = -1;
    public static PreferenceStore preferences;

    public static PreferenceStore getPreferences() {
        if (preferences == null) {
            synchronized (AdvPreferences.class) {
                // The second null check under the class lock stops two threads that both saw null
                // from each building a store.
                if (preferences == null) {
                    preferences = new PreferenceStore("preference_advertisement");
                    preferences.registerKeys(null, "preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                }
            }
        }
        return preferences;
    }
}
