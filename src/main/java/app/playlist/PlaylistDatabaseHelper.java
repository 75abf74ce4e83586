/*
 * SQLite helper for audio_playlist.db that delegates table creation, the default playlist row and
 * upgrades to its schema object.
 */
package app.playlist;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.appwall.SidebarSelector;

public final class PlaylistDatabaseHelper extends SQLiteOpenHelper {
    public final SidebarSelector schema = new SidebarSelector();

    public PlaylistDatabaseHelper(final Application context) {
        // Version 4; an existing file with a lower version is passed to onUpgrade with its old
        // number.
        super(context, "audio_playlist.db", null, 4);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        this.schema.createTables(db);
        // Runs after createTables, because the default playlist goes into those tables.
        this.schema.insertDefaultPlaylist(db);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        this.schema.upgradeTables(db, oldVersion);
    }
}
