/*
 * Every read and write goes through getSharedPreferences. It opens the file once through the
 * provider as soon as ActivityTracker knows the application, then keeps it in the volatile
 * preferences field. Until then it returns null, each getter returns its default, and each put
 * does nothing, so early writes are lost rather than queued. The bulk methods build one editor,
 * queue removals first and the map's entries after them through putValues, and finish with a
 * single apply.
 */
package app.preference;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Map;

import app.headset.util.ActivityTracker;
import preferences.PreferencesProvider;
import storage.SystemPreferences;

/**
 * Typed access to one preference file. The file is opened lazily through its provider with the
 * tracked application; before the application is known, reads give the defaults and writes are
 * dropped.
 */
public class PreferenceStore {
    /**
     * Supplies the SharedPreferences for the application; it is asked only while no file is held
     * and an application is known.
     */
    public final PreferencesProvider provider;
    /**
     * Null until the first successful open; volatile so a thread that skips the lock still sees a
     * fully set reference.
     */
    public volatile SharedPreferences preferences;

    public PreferenceStore(PreferencesProvider provider) {
        this.provider = provider;
    }

    /** A store over the platform preference file of this name. */
    public PreferenceStore(String name) {
        this(new SystemPreferences(name));
    }

    public final SharedPreferences getSharedPreferences() {
        // The outer check avoids locking once the file is held; the inner check stops two threads
        // that both saw null from opening it twice.
        if (preferences == null) {
            synchronized (this) {
                if (preferences == null) {
                    Application application = ActivityTracker.getInstance().application;
                    // With no application yet nothing is cached, so the next call tries again
                    // instead of staying null for good.
                    if (application != null) {
                        preferences = provider.getSharedPreferences(application);
                    }
                }
            }
        }
        return preferences;
    }

    /** Same as {@link #getSharedPreferences()}. */
    public final SharedPreferences getPreferences() {
        return getSharedPreferences();
    }

    public final SharedPreferences.Editor edit() {
        SharedPreferences sp = getSharedPreferences();
        // Null before the application is known; callers of edit must check it, as the put methods
        // here do.
        return sp != null ? sp.edit() : null;
    }

    public final boolean contains(String key) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null && sp.contains(key);
    }

    public final boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getBoolean(key, def) : def;
    }

    public final int getInt(String key, int def) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getInt(key, def) : def;
    }

    public final long getLong(String key, long def) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getLong(key, def) : def;
    }

    public final float getFloat(String key, float def) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getFloat(key, def) : def;
    }

    public final String getString(String key, String def) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getString(key, def) : def;
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            // apply updates memory at once and writes to disk in the background, so the call does
            // not block the caller.
            editor.putBoolean(key, value).apply();
        }
    }

    /** Stores an int; note the value comes before the key. */
    public final void putInt(int value, String key) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    /** Same as {@link #putInt(int, String)}. */
    public final void setInt(int value, String key) {
        putInt(value, key);
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public final void putFloat(String key, float value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putFloat(key, value).apply();
        }
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    /** Stores every entry of the map in one edit; a null value removes its key. */
    public final void putAll(Map map) {
        SharedPreferences.Editor editor = edit();
        if (editor != null && map != null) {
            putValues(editor, map);
            editor.apply();
        }
    }

    /** Stores the map and removes the reset keys, in one edit. */
    public final void putAllAndReset(Map map, String... resetKeys) {
        SharedPreferences.Editor editor = edit();
        if (editor == null) {
            return;
        }
        // Removals are queued before the map, so a key that is both reset and in the map ends with
        // the map's value.
        if (resetKeys != null) {
            for (String key : resetKeys) {
                editor.remove(key);
            }
        }
        if (map != null) {
            putValues(editor, map);
        }
        editor.apply();
    }

    /** Removes the keys, then stores the map (which may be null), in one edit. */
    public final void registerKeys(Map map, String... keys) {
        // Same order as putAllAndReset, only with the map given as the first argument.
        putAllAndReset(map, keys);
    }

    /** Removes the keys, then stores the map (which may be null), in one edit. */
    public final void removeKeys(Collection<String> keys, Map map) {
        SharedPreferences.Editor editor = edit();
        if (editor == null) {
            return;
        }
        if (keys != null) {
            for (String key : keys) {
                editor.remove(key);
            }
        }
        if (map != null) {
            putValues(editor, map);
        }
        editor.apply();
    }

    /**
     * Chooses the editor call from each value's runtime type. null removes the key, while Boolean,
     * Integer, Long and Float keep their type. A Double is narrowed to float, so 0.1 becomes about
     * 0.10000000149. Anything else, such as a Short or a list, is stored as its toString text.
     * Keys go through String.valueOf, so a null key is stored under "null".
     */
    private static void putValues(SharedPreferences.Editor editor, Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                editor.putFloat(key, ((Double) value).floatValue());
            } else {
                editor.putString(key, value.toString());
            }
        }
    }
}
