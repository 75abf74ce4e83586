/*
 * Dialog button handler that deletes one theme. It dismisses the dialog at once and runs the
 * database delete and the follow-up on the IO pool, so the click does not wait on disk. If the
 * deleted theme is the current one, the default theme is applied; otherwise the current theme is
 * broadcast again.
 */
package com.prisario.beatmaker.activity;

import android.content.DialogInterface;

import com.prisario.beatmaker.entity.Theme;

import app.dialog2.MessageDialog;
import app.threads.ExecutorPools;
import cover.PlaylistManager;
import database.DatabaseManager;
import engine.ThemeManager;
import event.ThemeChangedEvent;
import theme.ThemeDefaults;

/**
 * Confirms the deletion of a custom theme: the row is removed from the database, the default
 * theme is applied if the deleted one was in use, and the theme list reloads.
 */
public final class DeleteThemeListener implements DialogInterface.OnClickListener {

    public final BeatThemeActivity.ThemeViewHolder holder;
    public final MessageDialog.MessageParams params;
    public final Theme theme;

    public DeleteThemeListener(BeatThemeActivity.ThemeViewHolder holder, MessageDialog.MessageParams params, Theme theme) {
        this.holder = holder;
        this.params = params;
        this.theme = theme;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog closes while the delete is still running.
        dialog.dismiss();
        ExecutorPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getThemeDao().deleteTheme(theme);
                ThemeManager manager = ThemeManager.getInstance();
                // A deleted theme must not stay applied, so the default takes its place.
                if (theme.equals(manager.currentTheme)) {
                    manager.applyTheme(ThemeDefaults.defaultTheme, false);
                } else {
                    // The unchanged current theme is announced again, so listeners reload and the
                    // deleted row drops out.
                    PlaylistManager.getInstance().broadcastUpdate(new ThemeChangedEvent(manager.currentTheme));
                }
            }
        });
    }
}
