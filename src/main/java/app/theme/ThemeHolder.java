/*
 * Hands out one static DarkThemeSkin as the j_2 provider and a per-holder ThemeViewApplier as the
 * tag handler, so every holder shares the same theme instance.
 */
package app.theme;

import androidx.work.j_2;

import app.viewtag.TagHandler;
import app.viewtag.TagHandlerProvider;

// ThemeHolder: provides default theme and tag handler
public final class ThemeHolder implements TagHandlerProvider {

    public static final DarkThemeSkin defaultTheme = new DarkThemeSkin();
    public final ThemeViewApplier applier = new ThemeViewApplier();

    @Override
    public final TagHandler getTagHandler() {
        return applier;
    }

    @Override
    public final j_2 getWorkProvider() {
        return defaultTheme;
    }
}
