/*
 * Reads and writes custom colour themes and lesson scores through the shared, reference-counted
 * handle of DatabaseHelper. Every write method takes the handle and releases it in a finally
 * block, so the open count stays balanced even when a statement throws. saveTheme inserts or
 * updates depending on whether the theme already has its own row. saveResult keeps the highest
 * score per project and lesson while always recording the latest one.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.beatmaker.entity.Theme;

/**
 * Access to the beat maker database: custom colour themes (table theme) and lesson results
 * (table tutorial: project s_id, lesson t_index, last and best score).
 * Each getDatabase is paired with a close.
 */
public final class ThemeDao {

    public final DatabaseHelper helper;

    public ThemeDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getDatabase() {
        return helper.openDatabase();
    }

    public void close() {
        helper.closeDatabase();
    }

    /**
     * Reads the custom theme at the cursor's row.
     */
    public static Theme readTheme(Cursor cursor) {
        Theme theme = new Theme();
        // The cursor must include _id, create_date and color0 up to the last channel column;
        // getColumnIndexOrThrow throws IllegalArgumentException for any of them that is missing.
        theme.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Rows of this table always come back marked as custom, never preset.
        theme.preset = false;
        theme.createDate = cursor.getLong(cursor.getColumnIndexOrThrow("create_date"));
        for (int i = 0; i < Theme.CHANNEL_COUNT; i++) {
            theme.setColor(i, cursor.getInt(cursor.getColumnIndexOrThrow("color" + i)));
        }
        return theme;
    }

    /**
     * Stores a custom theme: a new row for a preset or unsaved theme (its id and date are set),
     * otherwise the row is updated. Returns the stored theme's id.
     */
    public long saveTheme(Theme theme) {
        SQLiteDatabase db = getDatabase();
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < Theme.CHANNEL_COUNT; i++) {
                values.put("color" + i, theme.getColor(i));
            }
            // A preset has no row of its own, so saving it copies it into a new row, and the theme
            // becomes custom with the new row id. An id of 0 or less means not yet stored. If
            // insert fails it returns -1, which is kept as the id, so a later save tries another
            // insert.
            if (theme.preset || theme.id <= 0) {
                theme.createDate = System.currentTimeMillis();
                values.put("create_date", theme.createDate);
                theme.id = db.insert("theme", null, values);
                theme.preset = false;
            } else {
                // create_date is left out of the update, so an edited theme keeps its first
                // creation time.
                db.update("theme", values, "_id = ?", new String[]{String.valueOf(theme.id)});
            }
            return theme.id;
        } finally {
            close();
        }
    }

    public void deleteTheme(Theme theme) {
        SQLiteDatabase db = getDatabase();
        try {
            // Deleting an id with no row, such as an unsaved theme's, deletes nothing.
            db.delete("theme", "_id = ?", new String[]{String.valueOf(theme.id)});
        } finally {
            close();
        }
    }

    /**
     * Records a lesson result of project samplerId, keeping the best score, and returns the best
     * score.
     */
    public float saveResult(long samplerId, int index, float score) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String[] args = {String.valueOf(samplerId), String.valueOf(index)};
            // best starts at the new score and is raised to the stored best when a row exists. A
            // stored 0.8 with a new 0.6 keeps best 0.8 and last 0.6; a stored 0.5 with a new 0.9
            // gives 0.9 for both.
            float best = score;
            cursor = db.query("tutorial", new String[]{"best"}, "s_id = ? and t_index = ?", args, null, null, null);
            // Only the first matching row's best is read; the update then writes every row
            // matching the same project and lesson.
            boolean exists = cursor.moveToFirst();
            if (exists) {
                best = Math.max(best, cursor.getFloat(0));
            }
            ContentValues values = new ContentValues();
            values.put("s_id", samplerId);
            values.put("t_index", index);
            values.put("last", score);
            values.put("best", best);
            if (exists) {
                db.update("tutorial", values, "s_id = ? and t_index = ?", args);
            } else {
                db.insert("tutorial", null, values);
            }
            return best;
        } finally {
            // The cursor is closed before the database handle is released.
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
    }
}
