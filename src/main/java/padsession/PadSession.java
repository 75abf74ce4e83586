/*
 * Keeps the chosen backing track in the "drumpad_session" preferences and rebuilds it on demand.
 * update writes the path and title of config.audioItem. restore reads them back into a new
 * AudioItem and also sets config.audioItem, so a later update writes the same values again.
 */
package padsession;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mix.data.AudioItem;

import app.headset.util.ActivityTracker;

/**
 * What the drum pad was last set up with, kept across launches: the backing track chosen by the
 * user. update() stores the current config.
 */
public final class PadSession {

    /**
     * The session's settings.
     */
    public static final class Config {
        public AudioItem audioItem;
    }

    public final Config config = new Config();

    public SharedPreferences preferences() {
        return ActivityTracker.getInstance().application.getSharedPreferences("drumpad_session", Context.MODE_PRIVATE);
    }

    /**
     * Saves the chosen track's path and title, or clears them when there is none.
     */
    public void update() {
        SharedPreferences.Editor editor = preferences().edit();
        AudioItem item = config.audioItem;
        // An item without a path counts as no item, so the stored keys are removed.
        if (item != null && item.path != null) {
            editor.putString("music_path", item.path).putString("music_title", item.title);
        } else {
            editor.remove("music_path").remove("music_title");
        }
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    /**
     * The stored track, or null when none was chosen.
     */
    public AudioItem restore() {
        SharedPreferences preferences = preferences();
        String path = preferences.getString("music_path", null);
        // The path alone decides whether a track is stored; a missing title leaves title null.
        if (path == null) {
            return null;
        }
        AudioItem item = new AudioItem();
        item.path = path;
        item.title = preferences.getString("music_title", null);
        config.audioItem = item;
        return item;
    }
}
