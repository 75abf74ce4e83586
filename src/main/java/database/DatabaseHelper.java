/*
 * Reference-counts one writable SQLite handle. openDatabase reopens it when nobody holds it or it
 * was closed, and closeDatabase closes and forgets it once the count falls to zero.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one writable database between threads: each openDatabase is paired with a
 * closeDatabase, and the database is closed when the last user releases it.
 */
public final class DatabaseHelper {
    public final SQLiteOpenHelper openHelper;
    private int openCount;
    private SQLiteDatabase database;

    public DatabaseHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount == 0 || database == null || !database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized void closeDatabase() {
        // An extra close is ignored, so the count never goes below zero.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
