/*
 * A lazily made singleton holding the applied colour theme, restored once from the "beat_theme"
 * preferences when it is first created. applyTheme keeps the theme in memory, writes its id,
 * preset flag and each channel colour to preferences, and broadcasts a ThemeChangedEvent. Passing
 * null clears the preferences, so the default theme comes back on the next launch.
 */
package engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.beatmaker.entity.Theme;

import app.headset.util.ActivityTracker;
import cover.PlaylistManager;
import event.ThemeChangedEvent;

/**
 * The beat maker's colour theme in use. It is remembered across launches (id, kind and colours),
 * and applying another one tells the screens with a ThemeChangedEvent.
 */
public final class ThemeManager {

    public static volatile ThemeManager instance;

    /**
     * The applied theme, or null while the default theme is used.
     */
    public Theme currentTheme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                    instance.restore();
                }
            }
        }
        return instance;
    }

    public SharedPreferences preferences() {
        return ActivityTracker.getInstance().application.getSharedPreferences("beat_theme", Context.MODE_PRIVATE);
    }

    public void restore() {
        SharedPreferences preferences = preferences();
        // The "id" key marks a saved theme; without it currentTheme stays null, and colour keys
        // that are missing read as opaque white.
        if (!preferences.contains("id")) {
            return;
        }
        Theme theme = new Theme();
        theme.id = preferences.getLong("id", 0);
        theme.preset = preferences.getBoolean("preset", true);
        for (int i = 0; i < Theme.CHANNEL_COUNT; i++) {
            theme.setColor(i, preferences.getInt("color" + i, 0xFFFFFFFF));
        }
        currentTheme = theme;
    }

    /**
     * Makes theme the one in use and remembers it; unless silent, the screens are told.
     */
    public void applyTheme(Theme theme, boolean silent) {
        currentTheme = theme == null ? null : theme.copy();
        SharedPreferences.Editor editor = preferences().edit();
        if (theme == null) {
            editor.clear();
        } else {
            editor.putLong("id", theme.id).putBoolean("preset", theme.preset);
            for (int i = 0; i < Theme.CHANNEL_COUNT; i++) {
                editor.putInt("color" + i, theme.getColor(i));
            }
        }
        // apply writes asynchronously, so the in-memory theme is current at once, even before the
        // file is saved.
        editor.apply();
        // Returning to the default with null is never broadcast, even when silent is false.
        if (!silent && theme != null) {
            PlaylistManager.getInstance().broadcastUpdate(new ThemeChangedEvent(currentTheme));
        }
    }
}
