/*
 * Builds the character-to-reading table once per process. Holder's static field runs the private
 * constructor the first time Holder is touched. That constructor reads the asset as a Properties
 * file through the tracked Application.
 */
package pinyin;

import android.app.Application;

import java.io.InputStream;
import java.util.Properties;

import app.headset.util.ActivityTracker;
import app.util.AppUtils;

/**
 * The readings of Chinese characters: key is the upper-case hex code point ("4E00"), value the
 * readings in parentheses with tone numbers ("(yi1)"). Loaded once from the asset ASSET_PATH; the
 * table is empty when the asset is missing, and then no character has a reading.
 */
public final class PinyinTable {

    public static final String ASSET_PATH = "pinyindb/unicode_to_hanyu_pinyin.txt";

    public final Properties table = new Properties();

    private PinyinTable() {
        Application application = ActivityTracker.getInstance().application;
        // If no Application is tracked yet when Holder is first used, the single instance stays
        // empty for good.
        if (application == null) {
            return;
        }
        InputStream stream = null;
        try {
            stream = application.getAssets().open(ASSET_PATH);
            table.load(stream);
        } catch (Exception e) {
            // Clears any keys read before the failure, so a partly read asset never leaves a
            // half-filled table.
            table.clear();
        } finally {
            AppUtils.closeQuietly(stream);
        }
    }

    /**
     * Lazily creates the single table.
     */
    public static final class Holder {
        public static final PinyinTable INSTANCE = new PinyinTable();
    }
}
