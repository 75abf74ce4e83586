/*
 * TagHandlerProvider that supplies a DarkTheme as its work provider and no tag handler.
 */
package app.game;

import androidx.work.j_2;

import app.viewtag.TagHandler;
import app.viewtag.TagHandlerProvider;
import theme.DarkTheme;

/**
 * Provider of the window and dialog skin for the view-tag walkers. The number picks the use:
 * 3 is the fallback a walker creates when none was installed, 4 is the provider the application
 * installs for window and dialog styling. Both supply the DarkTheme skin (white dialogs with the
 * cyan accent) and no tag handler of their own, so only the caller's handler sees the tags.
 */
public final class GameDBManager implements TagHandlerProvider {
    public final int kind;
    public final j_2 skin;

    public GameDBManager(int kind) {
        this.kind = kind;
        // Each instance builds its own DarkTheme, which every getWorkProvider call returns
        // unchanged.
        this.skin = new DarkTheme();
    }

    @Override
    public final j_2 getWorkProvider() {
        return skin;
    }

    @Override
    public final TagHandler getTagHandler() {
        // Always null, for both kinds.
        return null;
    }
}
