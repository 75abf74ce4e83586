/*
 * Static colour data for the beat maker: preset track colours, a hue-wheel gradient and four
 * built-in themes. The gradient starts and ends on the same red, so the wheel closes without a
 * seam. getPresets returns a fresh list built from Theme.copy results.
 */
package theme;

import com.prisario.beatmaker.entity.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The beat maker's built-in colour themes and the colours offered by the theme editor.
 */
public final class ThemeDefaults {

    /**
     * Colours the editor offers for a track.
     */
    public static final int[] PRESET_COLORS = {
            0xFFFF4F5E, 0xFFFF8A3D, 0xFFFFC93C, 0xFF9BE15D, 0xFF2FD4A3, 0xFF27C7F5,
            0xFF3D8BFF, 0xFF6A5CFF, 0xFFB45CFF, 0xFFFF5CA8, 0xFFFFFFFF, 0xFF9E9E9E};

    /**
     * Hue wheel of the editor's "custom colour" cell.
     */
    public static final int[] GRADIENT_COLORS = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    /**
     * A fixed-size list from Arrays.asList, so add or remove throws; its Theme objects are shared
     * by every reader.
     */
    public static final List<Theme> PRESETS = Arrays.asList(
            new Theme(1, true, 0xFFFF4F5E, 0xFFFF8A3D, 0xFFFFC93C, 0xFF2FD4A3, 0xFF27C7F5, 0xFFB45CFF),
            new Theme(2, true, 0xFF6A5CFF, 0xFF3D8BFF, 0xFF27C7F5, 0xFF2FD4A3, 0xFF9BE15D, 0xFFFFC93C),
            new Theme(3, true, 0xFFFF5CA8, 0xFFB45CFF, 0xFF6A5CFF, 0xFF3D8BFF, 0xFF27C7F5, 0xFF2FD4A3),
            new Theme(4, true, 0xFFFFC93C, 0xFFFF8A3D, 0xFFFF4F5E, 0xFFFF5CA8, 0xFFB45CFF, 0xFF6A5CFF));

    /**
     * The theme used until the user picks one.
     */
    public static final Theme defaultTheme = PRESETS.get(0);

    /**
     * Copies of the built-in themes, in order.
     */
    public static List<Theme> getPresets() {
        List<Theme> themes = new ArrayList<>();
        for (Theme theme : PRESETS) {
            // Each caller gets its own copies instead of the shared objects in PRESETS.
            themes.add(theme.copy());
        }
        return themes;
    }
}
