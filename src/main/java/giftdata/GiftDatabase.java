/*
 * Lazily created singleton over the gift table. DatabaseHelper opens the database for each call
 * and closes it afterwards, and toValues and fromCursor map a GiftEntity to and from the same
 * column set. Saving a list upserts by package while protecting the stored counters, and loading
 * adds device state that the table does not hold. The counter writers update a single row by
 * package and never insert. Reads, list saves and counter writes catch and log their errors.
 */
package giftdata;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.util.AppUtils;
import database.DatabaseHelper;
import giftutil.BitUtils;

/**
 * Reads and writes the app gifts in the gift table of appwallgame.db: saving a downloaded list,
 * loading the list of a version, and storing the open and show counters.
 */
public final class GiftDatabase {
    public static volatile GiftDatabase instance;
    public final DatabaseHelper helper;

    public GiftDatabase(Application application) {
        this.helper = new DatabaseHelper(new quaderen.GiftDatabase(application));
    }

    public static GiftDatabase getInstance() {
        // Double-checked locking on a volatile field; ActivityTracker must already hold the
        // application.
        if (instance == null) {
            synchronized (GiftDatabase.class) {
                if (instance == null) {
                    instance = new GiftDatabase(ActivityTracker.getInstance().application);
                }
            }
        }
        return instance;
    }

    /** The row values of an entity, counters included. */
    public static ContentValues toValues(GiftEntity entity) {
        // The keys equal the column names that fromCursor reads, and "clicked" carries openCount.
        // installed and the cached flags are not stored.
        ContentValues values = new ContentValues();
        values.put("_index", entity.position);
        values.put("package", entity.packageName);
        values.put("title", entity.title);
        values.put("details", entity.details);
        values.put("icon", entity.iconUrl);
        values.put("url", entity.url);
        values.put("poster", entity.posterUrl);
        values.put("clicked", entity.openCount);
        values.put("submitted", entity.submitted);
        values.put("r_count", entity.rateCount);
        values.put("d_count", entity.dialogCount);
        values.put("l_count", entity.listCount);
        values.put("s_count", entity.sidebarCount);
        values.put("i_count", entity.interstitialCount);
        values.put("b_count", entity.bannerCount);
        values.put("version", entity.version);
        values.put("type", entity.type);
        values.put("target", entity.target);
        return values;
    }

    /** An entity from the current row of a gift table cursor. */
    public static GiftEntity fromCursor(Cursor cursor) {
        GiftEntity entity = new GiftEntity();
        // getColumnIndexOrThrow throws when a column is missing, so the cursor must select every
        // gift column, as "select *" in loadGifts does.
        entity.position = cursor.getInt(cursor.getColumnIndexOrThrow("_index"));
        entity.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
        entity.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        entity.details = cursor.getString(cursor.getColumnIndexOrThrow("details"));
        entity.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
        entity.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        entity.posterUrl = cursor.getString(cursor.getColumnIndexOrThrow("poster"));
        entity.openCount = cursor.getInt(cursor.getColumnIndexOrThrow("clicked"));
        entity.submitted = cursor.getInt(cursor.getColumnIndexOrThrow("submitted"));
        entity.rateCount = cursor.getInt(cursor.getColumnIndexOrThrow("r_count"));
        entity.dialogCount = cursor.getInt(cursor.getColumnIndexOrThrow("d_count"));
        entity.listCount = cursor.getInt(cursor.getColumnIndexOrThrow("l_count"));
        entity.sidebarCount = cursor.getInt(cursor.getColumnIndexOrThrow("s_count"));
        entity.interstitialCount = cursor.getInt(cursor.getColumnIndexOrThrow("i_count"));
        entity.bannerCount = cursor.getInt(cursor.getColumnIndexOrThrow("b_count"));
        entity.version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
        entity.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        entity.target = cursor.getString(cursor.getColumnIndexOrThrow("target"));
        return entity;
    }

    /**
     * Replaces the stored gifts by the list, keeping the open and show counters of packages that
     * were stored before.
     */
    public void saveGifts(List gifts) {
        SQLiteDatabase db = helper.openDatabase();
        try {
            db.beginTransaction();
            try {
                for (Object item : gifts) {
                    GiftEntity entity = (GiftEntity) item;
                    ContentValues values = toValues(entity);
                    // The update leaves out the counters so a stored package keeps them. Example:
                    // a row for package p has clicked 5; a new entity for p with openCount 0
                    // updates title and url, but clicked stays 5.
                    int updated = db.update("gift", withoutCounters(values), "package = ?",
                            new String[]{entity.packageName});
                    // A package not yet stored is inserted with its full values, counters
                    // included. Rows whose package is absent from the list are never deleted here.
                    if (updated == 0) {
                        db.insert("gift", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            AppUtils.logError("GiftDatabase", e);
        } finally {
            helper.closeDatabase();
        }
    }

    private static ContentValues withoutCounters(ContentValues values) {
        // Works on a copy so the caller's values still hold the counters for the insert.
        ContentValues copy = new ContentValues(values);
        String[] counters = {"clicked", "submitted", "r_count", "d_count", "l_count", "s_count", "i_count", "b_count"};
        for (String key : counters) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * The gifts of a version in list order, with installed and the image cache flags worked out
     * for this device.
     */
    public ArrayList loadGifts(Context context, String version) {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = helper.openDatabase().rawQuery("select * from gift where version = ? order by _index asc",
                    new String[]{version});
            // A failure partway through the read is logged and the gifts read so far are returned,
            // so an empty list means either none are stored or the read failed early.
            while (cursor != null && cursor.moveToNext()) {
                GiftEntity entity = fromCursor(cursor);
                // These three flags depend on the device and its caches, so they are worked out on
                // every load rather than stored.
                entity.installed = AppUtils.isPackageInstalled(context, entity.packageName);
                entity.iconCached = FileUtils.exists2(BitUtils.toPath(entity.iconUrl));
                // No poster URL counts as not cached.
                entity.posterCached = entity.posterUrl != null && FileUtils.exists2(BitUtils.toPath(entity.posterUrl));
                list.add(entity);
            }
        } catch (Exception e) {
            AppUtils.logError("GiftDatabase", e);
        } finally {
            AppUtils.closeQuietly(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /** Stores all counters of one gift. */
    public void saveEntity(GiftEntity entity, Object tag) {
        ContentValues values = new ContentValues();
        values.put("clicked", entity.openCount);
        values.put("submitted", entity.submitted);
        values.put("r_count", entity.rateCount);
        values.put("d_count", entity.dialogCount);
        values.put("l_count", entity.listCount);
        values.put("s_count", entity.sidebarCount);
        values.put("i_count", entity.interstitialCount);
        values.put("b_count", entity.bannerCount);
        // Writes only the counters; the descriptive columns are left as stored.
        write(values, entity);
    }

    /** Stores the counter named by type of one gift. */
    public void update(GiftEntity entity, UpdateType type) {
        ContentValues values = new ContentValues();
        // Example: a type named "dialog" maps to column d_count, and counterOf picks dialogCount
        // for it.
        values.put(type.column(), counterOf(entity, type));
        write(values, entity);
    }

    /** Stores the counter named by type of every gift in the list. */
    public void updateAll(List entities, UpdateType type) {
        // Each entity gets its own update with its own open and close, and there is no
        // transaction, so a failure on one leaves the earlier ones written.
        for (Object item : entities) {
            update((GiftEntity) item, type);
        }
    }

    private static int counterOf(GiftEntity entity, UpdateType type) {
        String column = type.column();
        // Mirrors UpdateType.column; any column that is not a show counter, including the
        // "clicked" fallback, gives openCount.
        if ("r_count".equals(column)) {
            return entity.rateCount;
        }
        if ("d_count".equals(column)) {
            return entity.dialogCount;
        }
        if ("l_count".equals(column)) {
            return entity.listCount;
        }
        if ("s_count".equals(column)) {
            return entity.sidebarCount;
        }
        if ("i_count".equals(column)) {
            return entity.interstitialCount;
        }
        if ("b_count".equals(column)) {
            return entity.bannerCount;
        }
        return entity.openCount;
    }

    private void write(ContentValues values, GiftEntity entity) {
        try {
            // Updates only the row of that package; with no such row, nothing is written and no
            // error is raised.
            helper.openDatabase().update("gift", values, "package = ?", new String[]{entity.packageName});
        } catch (Exception e) {
            AppUtils.logError("GiftDatabase", e);
        } finally {
            helper.closeDatabase();
        }
    }
}
