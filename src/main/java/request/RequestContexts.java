/*
 * Caches one RequestContext for the current application object, as reported by ActivityTracker.
 * Building a RequestContext reads two property assets and turns each into the ReferralInfo of one
 * wall. current() is synchronized, so the cached value is created and replaced under one lock.
 */
package request;

import android.content.Context;

import app.headset.util.ActivityTracker;
import gift.ReferralInfo;
import loader.ConfigLoader;
import wall.WallConfig;

/**
 * The context gift loads run in: the application, a tag naming the app, and the request data of
 * the app wall and the game wall from the assets configuration. Built once the application is
 * known.
 */
public final class RequestContexts {
    /**
     * Rebuilt whenever the tracked application object changes; guarded by the class lock through
     * current().
     */
    private static RequestContext current;

    private RequestContexts() {
    }

    public static synchronized RequestContext current() {
        Context context = ActivityTracker.getInstance().application;
        // The check compares references, so a context built while the application was still null
        // is replaced once the application is set.
        if (current == null || current.context != context) {
            current = new RequestContext(context);
        }
        return current;
    }

    /** One load's context; appWallInfo and gameWallInfo are never null. */
    public static final class RequestContext {
        public final Context context;
        public final String tag;
        public final ReferralInfo appWallInfo;
        public final ReferralInfo gameWallInfo;

        public RequestContext(Context context) {
            this.context = context;
            // With a null context the tag is the empty string; otherwise it is the app's package
            // name.
            this.tag = context == null ? "" : context.getPackageName();
            WallConfig appConfig = ConfigLoader.loadConfig(context, "pop.properties");
            WallConfig gameConfig = ConfigLoader.loadConfig(context, "pop_game.properties");
            this.appWallInfo = appConfig.toReferralInfo(context);
            this.gameWallInfo = gameConfig.toReferralInfo(context);
        }
    }
}
