/*
 * Keeps a static table from lowercase colour name to KeyColor, filled once when the class loads,
 * and looks names up in it. parse trims the name and lower-cases it with the English locale before
 * the lookup, so " Red " finds red. Null, blank and unknown names return the blue entry.
 */
package palette;

import audio.dj.mixer.music.mixer.R;

import com.prisario.drumpad.entity.KeyColor;

import java.util.HashMap;
import java.util.Locale;

/**
 * Turns a pad colour name from a kit's data ("red", "Blue", ...) into its KeyColor. Unknown or
 * missing names fall back to blue.
 */
public final class KeyColorParser {

    /**
     * Keyed by KeyColor.name; add overwrites an entry that has the same name.
     */
    public static final HashMap<String, KeyColor> COLORS = new HashMap<>();

    static {
        add(new KeyColor("red", R.drawable.pad_bg_red, R.drawable.pad_click_red));
        add(new KeyColor("orange", R.drawable.pad_bg_orange, R.drawable.pad_click_orange));
        add(new KeyColor("yellow", R.drawable.pad_bg_yellow, R.drawable.pad_click_yellow));
        add(new KeyColor("green", R.drawable.pad_bg_green, R.drawable.pad_click_green));
        add(new KeyColor("cyan", R.drawable.pad_bg_cyan, R.drawable.pad_click_cyan));
        add(new KeyColor("blue", R.drawable.pad_bg_blue, R.drawable.pad_click_blue));
        add(new KeyColor("purple", R.drawable.pad_bg_purple, R.drawable.pad_click_purple));
        add(new KeyColor("pink", R.drawable.pad_bg_pink, R.drawable.pad_click_pink));
    }

    public static void add(KeyColor color) {
        COLORS.put(color.name, color);
    }

    public static KeyColor parse(String name) {
        // Locale.ENGLISH keeps lower-casing the same under every device locale; under a Turkish
        // locale, for example, "PINK" would otherwise not become "pink".
        KeyColor color = name == null ? null : COLORS.get(name.trim().toLowerCase(Locale.ENGLISH));
        return color != null ? color : COLORS.get("blue");
    }
}
