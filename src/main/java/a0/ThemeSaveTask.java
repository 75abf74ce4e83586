/*
 * Stores the theme through the theme DAO on whatever thread runs this task, then posts the apply
 * step to the main thread. The save always finishes before the apply is queued, so the theme shown
 * is the one just stored.
 */
package a0;

import com.prisario.beatmaker.activity.BeatThemeCustomActivity;
import com.prisario.beatmaker.entity.Theme;

import app.headset.util.MainThread;
import database.DatabaseManager;
import engine.ThemeManager;

/**
 * Saves an edited theme from the theme editor in the background and then applies it, so the beat
 * maker and the theme list show it. code tells the editor's tasks apart (9: save and apply).
 */
public final class ThemeSaveTask implements Runnable {

    public final Theme theme;
    public final BeatThemeCustomActivity activity;
    /**
     * Only stored here: run does the same work whatever the code is.
     */
    public final int code;

    public ThemeSaveTask(Theme theme, BeatThemeCustomActivity activity, int code) {
        this.theme = theme;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        DatabaseManager.getThemeDao().saveTheme(theme);
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Passes false as the second argument on every run.
                ThemeManager.getInstance().applyTheme(theme, false);
            }
        });
    }
}
