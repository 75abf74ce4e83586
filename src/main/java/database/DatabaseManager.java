/*
 * Creates the version-1 schema of beat_maker.db and lazily builds one process-wide ThemeDao over
 * it. The schema has a theme table with six colour columns and a creation time, and a tutorial
 * table of lesson scores.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.headset.util.ActivityTracker;

/**
 * Opens the beat maker database ("beat_maker.db") and hands out its DAO.
 */
public final class DatabaseManager extends SQLiteOpenHelper {

    public static volatile ThemeDao themeDao;

    public DatabaseManager(Context context) {
        super(context, "beat_maker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists theme (_id integer primary key autoincrement, color0 integer, color1 integer, "
                + "color2 integer, color3 integer, color4 integer, color5 integer, create_date integer)");
        db.execSQL("create table if not exists tutorial (_id integer primary key autoincrement, s_id integer, t_index integer, "
                + "last real, best real)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ThemeDao getThemeDao() {
        // Double-checked locking on the volatile field builds the DAO once even when threads race.
        // The database file itself is opened only when the DAO first asks the helper for it.
        if (themeDao == null) {
            synchronized (DatabaseManager.class) {
                if (themeDao == null) {
                    themeDao = new ThemeDao(new DatabaseHelper(new DatabaseManager(ActivityTracker.getInstance().application)));
                }
            }
        }
        return themeDao;
    }
}
