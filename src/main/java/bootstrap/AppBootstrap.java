/*
 * Sets the run-time app wall and gift switches from the build switch APP_WALL_ENABLED and records
 * the start time, once per process.
 */
package bootstrap;

import app.init.AppConfig;

/**
 * First step of the application start, before AppInitializer: derives the run-time feature
 * switches from the build switches, once per process.
 */
public final class AppBootstrap {
    public static boolean initialized;
    public static long startTime;

    private AppBootstrap() {
    }

    public static synchronized void init() {
        // The flag, checked under synchronized, makes repeat calls from any thread do nothing, so
        // startTime keeps the first call's time.
        if (initialized) {
            return;
        }
        initialized = true;
        startTime = System.currentTimeMillis();
        AppConfig.appWallEnabled = AppConfig.APP_WALL_ENABLED;
        AppConfig.giftEnabled = AppConfig.APP_WALL_ENABLED;
    }
}
