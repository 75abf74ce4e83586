/*
 * Deletes every audio row whose path equals the argument, ignores any failure, and releases the
 * database in finally.
 */
package app.audiodb2;


public final class AudioRemover extends AudioDaoBase {

    public static AudioRemover instance;

    public final void deleteByPath(String path) {
        try {
            getDatabase().delete("audio", "path = ?", new String[]{String.valueOf(path)});
        } catch (Exception e) {
        } finally {
            release();
        }
    }
}
