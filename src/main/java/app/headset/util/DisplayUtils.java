/*
 * Reads display metrics and orientation to size views and to report the status bar height.
 * scaleForDensity passes the current configuration to scaleForConfig. That method takes the long
 * screen side in landscape or the short side in portrait, then scales it by the caller's factor
 * and by a step chosen from that side's length in inches. getStatusBarHeight keeps its answer in
 * the shared statusBarHeight field and records in pendingCount whether the device is ARC, so the
 * package-manager and reflection lookups stop once those values are set.
 */
package app.headset.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;


public final class DisplayUtils {

    /**
     * Cached status bar height in pixels; 0 means not yet known, so the lookup in
     * getStatusBarHeight runs again on the next call.
     */
    public static int statusBarHeight;
    /** 0 while unknown, 1 on an ARC (Chrome OS) device, -1 otherwise. */
    public static int pendingCount;


    /**
     * Prefers the context's resources; the WindowManager path runs only when getResources returns
     * null, and fills fresh metrics from the default display.
     */
    public static DisplayMetrics getMetrics2(Context ctx) {
        Resources resources = ctx.getResources();

        if (resources != null) {
            return resources.getDisplayMetrics();
        }

        WindowManager wm;
        if (ctx instanceof Activity) {
            wm = ((Activity) ctx).getWindowManager();
        } else {
            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    public static int scaleForDensity(Context context, float factor) {
        return scaleForConfig(context, context.getResources().getConfiguration(), factor);
    }


    public static int scaleForConfig(Context context, Configuration config, float factor) {
        DisplayMetrics metrics = getMetrics2(context);
        boolean isLandscape = isLandscape(config);

        float scaleFactor;

        if (isLandscape) {
            int maxDimension = Math.max(metrics.widthPixels, metrics.heightPixels);
            // Whole-number quotient of pixels over dots per inch, roughly the side in inches.
            // Example: a 2340 px long side at 440 dpi gives 2340/440 = 5, above 4.8, so
            // scaleFactor is 0.56 and the result is (int)(2340 * factor * 0.56).
            int ratio = maxDimension / metrics.densityDpi;
            if (ratio <= 2) {
                scaleFactor = 0.78f;
            } else if (ratio <= 2.25f) {
                scaleFactor = 0.75f;
            } else if (ratio <= 3.75f) {
                scaleFactor = 0.69f;
            } else if (ratio <= 4.8f) {
                scaleFactor = 0.67f;
            } else {
                scaleFactor = 0.56f;
            }

            return (int) (maxDimension * factor * scaleFactor);
        } else {
            // Portrait example: a 1080 px short side at 440 dpi gives 1080/440 = 2, so scaleFactor
            // is 1.0 and the result is 1080 * factor, truncated by the int cast.
            int minDimension = Math.min(metrics.widthPixels, metrics.heightPixels);
            int ratio = minDimension / metrics.densityDpi;

            if (ratio <= 2) {
                scaleFactor = 1.0f;
            } else if (ratio <= 2.25f) {
                scaleFactor = 0.97f;
            } else if (ratio <= 3.75f) {
                scaleFactor = 0.89f;
            } else if (ratio <= 4.8f) {
                scaleFactor = 0.78f;
            } else {
                scaleFactor = 0.67f;
            }

            return (int) (minDimension * factor * scaleFactor);
        }
    }

    public static int getMinScreenSize(Context ctx) {
        DisplayMetrics metrics = getMetrics2(ctx);
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }


    public static boolean isLandscape(Configuration config) {
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    public static boolean isLandscapeContext(Context ctx) {
        Configuration config = ctx.getResources().getConfiguration();
        return isLandscape(config);
    }


    public static int getStatusBarHeight(Context ctx) {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        } else {
            // If the application is not available yet, pendingCount stays 0 and the feature check
            // is repeated on the next call.
            if (pendingCount == 0) {
                Context appCtx = ActivityTracker.getInstance().application;

                if (appCtx != null) {
                    pendingCount = appCtx.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
                }
            }

            // Chrome OS (ARC) devices report no status bar height
            boolean useDefault = pendingCount == 1;
            if (useDefault) {
                // The ARC answer is returned without caching, so statusBarHeight stays 0.
                return 0;
            } else {
                try {
                    // Looks up the platform's internal status_bar_height dimension id by
                    // reflection; any failure is printed and leaves statusBarHeight at 0 for the
                    // fallback below.
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimenObj = dimenClass.newInstance();
                    Field field = dimenClass.getField("status_bar_height");
                    int resId = Integer.parseInt(field.get(dimenObj).toString());
                    statusBarHeight = ctx.getResources().getDimensionPixelSize(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (statusBarHeight <= 0) {
                    // Used when reflection fails or yields a non-positive size: 25 dp converted by
                    // DensityUtils.dpToPx, then cached like a real value.
                    statusBarHeight = DensityUtils.dpToPx(ctx, 25.0f);
                }

                return statusBarHeight;
            }
        }
    }
}
