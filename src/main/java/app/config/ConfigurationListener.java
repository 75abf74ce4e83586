/*
 * Receives device configuration changes as they are delivered.
 */
package app.config;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
