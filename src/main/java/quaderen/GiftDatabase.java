/*
 * SQLite helper for the gift table at schema version 2, keyed by a unique package with text
 * details and integer counters that default to 0. New databases get every column from onCreate,
 * while onUpgrade brings older version 1 tables up to the same columns.
 */
package quaderen;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GiftDatabase extends SQLiteOpenHelper {

    public GiftDatabase(Application context) {
        super(context, "appwallgame.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing when the table is already present.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "_index INTEGER DEFAULT 0,"
                        + "package TEXT UNIQUE NOT NULL, "
                        + "title TEXT, "
                        + "details TEXT, "
                        + "icon TEXT, "
                        + "url TEXT, "
                        + "poster TEXT, "
                        + "clicked INTEGER DEFAULT 0, "
                        + "submitted INTEGER DEFAULT 0, "
                        + "r_count INTEGER DEFAULT 0, "
                        + "d_count INTEGER DEFAULT 0, "
                        + "l_count INTEGER DEFAULT 0, "
                        + "s_count INTEGER DEFAULT 0, "
                        + "i_count INTEGER DEFAULT 0, "
                        + "b_count INTEGER DEFAULT 0, "
                        + "version TEXT, type TEXT, target TEXT )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int loaded, int val) {
        // Runs only for databases older than version 2; a version 1 table gains s_count, i_count,
        // b_count and target, and existing rows get 0 counters and a null target.
        if (loaded < 2) {
            db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE gift ADD target TEXT");
        }
    }
}
