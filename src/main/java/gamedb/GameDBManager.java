/*
 * Lazily created singleton over gamewallgame.db. GameOpenHelper builds its tables with the same
 * schema type that the app gift database wraps, and DatabaseHelper opens and closes the database
 * around each call. Rows convert to and from GiftEntity through giftdata.GiftDatabase.
 * countByVersion and saveGifts log failures instead of throwing, so callers get 0 or an unchanged
 * table.
 */
package gamedb;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.headset.util.ActivityTracker;
import app.util.AppUtils;
import database.DatabaseHelper;
import giftdata.GiftDatabase;

/**
 * Stores the game gifts in their own database (gamewallgame.db) with the same gift table as the
 * app gifts.
 */
public final class GameDBManager {
    public static volatile GameDBManager instance;
    /** A database.DatabaseHelper over the game database. */
    public final Object dbHelper;

    public GameDBManager(Application application) {
        this.dbHelper = new DatabaseHelper(new GameOpenHelper(application));
    }

    public static GameDBManager getInstance() {
        // Double-checked locking; instance is volatile, so other threads see it fully built.
        // ActivityTracker must already hold the application.
        if (instance == null) {
            synchronized (GameDBManager.class) {
                if (instance == null) {
                    instance = new GameDBManager(ActivityTracker.getInstance().application);
                }
            }
        }
        return instance;
    }

    public static GiftEntity fromCursor(Cursor cursor) {
        return GiftDatabase.fromCursor(cursor);
    }

    /** The number of game gifts stored for a version; 0 when the count fails. */
    public int countByVersion(String version) {
        // dbHelper is typed Object, so each use casts it back.
        DatabaseHelper helper = (DatabaseHelper) dbHelper;
        Cursor cursor = null;
        try {
            cursor = helper.openDatabase().rawQuery("select count(_id) from gift where version = ?", new String[]{version});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            AppUtils.logError("GameDBManager", e);
        } finally {
            // The cursor and the database are closed even when the query throws.
            AppUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return 0;
    }

    /** Replaces the stored game gifts by the list, keeping the click counts of known packages. */
    public void saveGifts(List gifts) {
        DatabaseHelper helper = (DatabaseHelper) dbHelper;
        try {
            SQLiteDatabase db = helper.openDatabase();
            db.beginTransaction();
            try {
                for (Object item : gifts) {
                    GiftEntity entity = (GiftEntity) item;
                    ContentValues values = GiftDatabase.toValues(entity);
                    // Dropping "clicked" keeps a stored package's click count on update, while a
                    // newly inserted row gets the column's default instead. All other counters are
                    // overwritten from the entity.
                    values.remove("clicked");
                    // Matching is by package alone, so each package has one row whose version is
                    // rewritten by every save. Rows missing from the list stay in the table.
                    if (db.update("gift", values, "package = ?", new String[]{entity.packageName}) == 0) {
                        db.insert("gift", null, values);
                    }
                }
                // Without this call, endTransaction rolls back, so an exception partway through
                // the list leaves the table as it was.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.logError("GameDBManager", e);
        } finally {
            helper.closeDatabase();
        }
    }

    /** Opens gamewallgame.db with the schema of the app gift database. */
    static final class GameOpenHelper extends SQLiteOpenHelper {
        private final quaderen.GiftDatabase schema;

        GameOpenHelper(Application application) {
            // Version 2 goes to the framework, which calls onCreate or onUpgrade below; both are
            // handed to schema.
            super(application, "gamewallgame.db", null, 2);
            this.schema = new quaderen.GiftDatabase(application);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            schema.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            schema.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
