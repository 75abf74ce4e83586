/*
 * Keeps process-wide ad state in public static fields that the ad classes read and write directly.
 * AdInitParams reports the same fields on the diagnostic screen. Per-type switches are
 * SparseBooleanArrays keyed by ad type number, and isAdEnabled combines them with the global
 * loadEnabled flag. The class also builds the request used for every ad load and derives this
 * device's hashed id for test-device registration. All members are static, and the private
 * constructor prevents instances.
 */
package adconfig;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.ads.AdRequest;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Process-wide ad switches and counters: which ad types may load and show, the per-type show
 * counts of this session, the exit and rate flags, and the request every ad item loads with.
 * Ad types: 1 banner, 2 interstitial, 3 rectangle, 4 native, 5 rewarded, 6 app open, 7 rewarded
 * interstitial.
 */
public final class AdConfig {
    /** Hides ads requested by third parties: the preloader queues nothing unless forced. */
    public static boolean hideAds;
    /** Cleared when ads are reset, so no ad type counts as enabled. */
    public static boolean loadEnabled = true;
    /** Master switch of the gift selectors. */
    public static boolean enabled = true;
    /**
     * Turns on the initialisation log in AdInitCallback and is listed in
     * AdInitParams.getOtherInfo.
     */
    public static boolean debug;
    /** Set once the configuration has been set up by init. */
    public static boolean initialized;
    public static boolean exitAdEnabled = true;
    public static boolean canShowExit = true;
    public static boolean readyShowExitAd;
    public static boolean firstStart;
    public static boolean openAdShown;
    /** True while a full-screen ad is on screen, so app-open ads are not stacked on it. */
    public static boolean fullScreenShowing;
    public static boolean preferCache;
    public static boolean strictLoad;
    public static boolean useTestIds;
    public static boolean rateHidden;
    public static boolean rateScheduled;
    /** Set when the app was opened by a view, send or music-player intent from another app. */
    public static boolean openedExternally;
    /**
     * Only reported in the diagnostic info among the code shown.
     */
    public static int requestMode;
    /** Minimum time away before the reopen dialog; -1 shows it on every return. */
    public static int reopenInterval;
    /**
     * AppOpenConfig copies this value when it is created, so a later change does not reach a
     * snapshot that already exists.
     */
    public static long timeout = 40000L;
    /** Delay before rateTask runs after a high rating. */
    public static long rateDelay = 3000L;
    public static Object loadListener;
    public static Object showListener;
    public static Object bitUtils;
    public static Object mediaHelper;

    /** Per-type switch: a missing entry means enabled. */
    public static final SparseBooleanArray adTypeFlags = new SparseBooleanArray();
    /** Per-type switch for the first start of the app: a missing entry means enabled. */
    public static final SparseBooleanArray extraAdTypeFlags = new SparseBooleanArray();
    /** Per-type flags of shown full-screen ads. */
    public static final SparseBooleanArray shownFlags = new SparseBooleanArray();
    public static final SparseIntArray adTypeValues = new SparseIntArray();
    /** Per-type count of ads opened in this session. */
    public static final SparseIntArray showCounts = new SparseIntArray();
    /** Per-type limit of showCounts; a missing or negative entry means no limit. */
    public static final SparseIntArray maxShowCounts = new SparseIntArray();

    /** Ends the scheduled rate wait, so a later high rating may schedule it again. */
    public static final Runnable rateTask = new Runnable() {
        @Override
        public void run() {
            rateScheduled = false;
        }
    };

    private AdConfig() {
    }

    /** Marks the configuration set up. */
    public static void init() {
        initialized = true;
    }

    /** Whether ads of the type may load and show at all. */
    public static boolean isAdEnabled(int type) {
        // Both checks must pass. With loadEnabled false, every type is off whatever its own flag
        // says. A type never put in the map defaults to true. Example: after adTypeFlags.put(2,
        // false), isAdEnabled(2) is false and isAdEnabled(3) is true.
        return loadEnabled && adTypeFlags.get(type, true);
    }

    /** The request every ad item loads with. */
    public static AdRequest buildAdRequest() {
        // Builds a new request with default builder settings on each call; none of the fields here
        // are added to it.
        return new AdRequest.Builder().build();
    }

    /** A resumed activity ends any full-screen state left by an ad that did not report closing. */
    public static void onAppResumed() {
        fullScreenShowing = false;
    }

    /** The device id as the ads service hashes it for test devices: MD5 of ANDROID_ID, upper case. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, for example on some emulators. A fixed fallback string keeps the
        // hash input non-null.
        if (androidId == null) {
            androidId = "emulator";
        }
        try {
            // MD5 always yields 16 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0 to 255, so each byte prints as
                // exactly two hex digits; 16 bytes give a 32-character string.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString().toUpperCase(Locale.US);
        } catch (Exception e) {
            // A failing digest or encoding yields an empty id instead of an exception.
            return "";
        }
    }

    /** The id to register this device as a test device; empty when it cannot be worked out. */
    public static String getTestDeviceId(Context context) {
        // A null context also gives an empty id, so callers never pass null on to the resolver.
        return context == null ? "" : getDeviceId(context);
    }
}
