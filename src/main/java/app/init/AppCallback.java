/*
 * Supplies the locale settings that AppInitializer installs into LocaleHelper.
 */
package app.init;

import app.locale.LocaleHelper;

public final class AppCallback implements LocaleHelper.LocaleSettings {
}
