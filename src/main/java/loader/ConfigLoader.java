/*
 * Builds a WallConfig from an asset properties file and leaves null every field whose key is
 * absent or blank. A null context, a missing asset or a read error all return the default config.
 * Errors are logged, and the stream is closed in every case.
 */
package loader;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import app.util.AppUtils;
import wall.WallConfig;

/**
 * Reads a gift wall properties file from the app's assets (keys url, key, secret, utm_source and
 * utm_campaign). A missing file gives an empty config.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static WallConfig loadConfig(Context context, String fileName) {
        WallConfig config = new WallConfig();
        if (context == null) {
            return config;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(in);
            // Set only after the file has loaded, so a non-null configFile means the read
            // succeeded.
            config.configFile = fileName;
            config.url = emptyToNull(properties.getProperty("url"));
            config.key = emptyToNull(properties.getProperty("key"));
            config.secret = emptyToNull(properties.getProperty("secret"));
            config.campaignSource = emptyToNull(properties.getProperty("utm_source"));
            config.campaign = emptyToNull(properties.getProperty("utm_campaign"));
        } catch (Exception e) {
            AppUtils.logError("ConfigLoader", e);
        } finally {
            AppUtils.closeQuietly(in);
        }
        return config;
    }

    private static String emptyToNull(String value) {
        // Values are trimmed, so "  abc " becomes "abc" and a value of only spaces becomes null.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
