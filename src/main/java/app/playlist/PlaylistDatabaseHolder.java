/*
 * Builds a DatabaseHelper over a new playlist SQLite helper, using the application held by
 * ActivityTracker; the static instance field is not set here.
 */
package app.playlist;

import app.database.DatabaseHelper;
import app.headset.util.ActivityTracker;

public final class PlaylistDatabaseHolder {
    public static PlaylistDatabaseHolder instance;
    public final DatabaseHelper database;

    public PlaylistDatabaseHolder() {
        database = new DatabaseHelper(new PlaylistDatabaseHelper(ActivityTracker.getInstance().application));
    }
}
