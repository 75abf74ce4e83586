/*
 * Reference-counts one SQLiteDatabase behind synchronized open and close calls, which share
 * openCount and database under the instance lock. openDatabase reopens the database when needed
 * and counts a user. closeDatabase decrements the count and closes the database at zero.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one writable database of an {@link SQLiteOpenHelper} between threads: each
 * {@link #openDatabase()} is paired with a {@link #closeDatabase()}, and the database is closed
 * when the last user releases it.
 */
public final class DatabaseHelper {

    private final SQLiteOpenHelper openHelper;
    private int openCount;
    private SQLiteDatabase database;

    public DatabaseHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * Opens the database on first use and counts one more user of it.
     */
    public final synchronized SQLiteDatabase openDatabase() {
        // Also reopens the database if another path closed the handle while users were still
        // counted.
        if (openCount == 0 || database == null || !database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    /**
     * Counts one user less; the last one closes the database.
     */
    public final synchronized void closeDatabase() {
        // Extra close calls can't push the count below zero.
        if (openCount > 0) {
            openCount--;
        }
        // Example: two opens and one close leave the count at 1 and the database open; the second
        // close closes it.
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
