/*
 * An immutable event that carries the theme now in use to its listeners.
 */
package event;

import com.prisario.beatmaker.entity.Theme;

/**
 * Broadcast when another beat maker colour theme was applied.
 */
public final class ThemeChangedEvent {

    public final Theme theme;

    public ThemeChangedEvent(Theme theme) {
        this.theme = theme;
    }
}
