/*
 * Runs one database write picked by kind. Only kind 3 exists: it writes value as a string into the
 * cues_data column of the audio rows whose path equals the AudioItem's filePath. Any other kind
 * throws IllegalArgumentException.
 */
package app.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;

import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.headset.util.Logger;

/**
 * Background database writes, chosen by kind. Kind 3 stores a track's cue string
 * ("zero/A/B/C/D/E/F") in the cues_data column of its row, found by its file path.
 */
public final class CodeRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public CodeRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                AudioItem item = (AudioItem) target;
                BaseAudioDao dao = AudioDao.getInstance();
                try {
                    SQLiteDatabase db = dao.getDatabase();
                    ContentValues values = new ContentValues();
                    values.put("cues_data", (String) value);
                    // Rows are matched by path; when none matches, nothing changes and no error is
                    // raised.
                    db.update("audio", values, "path = ?", new String[]{item.filePath});
                } catch (Exception e) {
                    // Failures are swallowed, and the trace is printed only when
                    // Logger.debugEnabled is set.
                    if (Logger.debugEnabled) {
                        e.printStackTrace();
                    }
                } finally {
                    // The helper is closed whether the update succeeded or threw.
                    dao.closeHelper();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown task " + kind);
        }
    }
}
