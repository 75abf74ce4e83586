/*
 * Lazily creates the one PlaylistDatabaseHolder and hands out its DatabaseHelper, so every DAO
 * works on the same database.
 */
package app.audiodb;

import app.database.DatabaseHelper;
import app.playlist.PlaylistDatabaseHolder;

/**
 * Entry to the audio and playlist database shared by the DAOs.
 */
public final class AudioDatabase {

    private AudioDatabase() {
    }

    /**
     * The helper of the shared {@link PlaylistDatabaseHolder}, created on first use.
     */
    public static DatabaseHelper getHelper() {
        // The check runs twice so that later calls skip the lock, while two first callers racing
        // here still create only one holder.
        if (PlaylistDatabaseHolder.instance == null) {
            synchronized (PlaylistDatabaseHolder.class) {
                if (PlaylistDatabaseHolder.instance == null) {
                    PlaylistDatabaseHolder.instance = new PlaylistDatabaseHolder();
                }
            }
        }
        return PlaylistDatabaseHolder.instance.database;
    }
}
