/*
 * Holds mutable static switches and fixed option tables that other code reads directly, with no
 * locking or change notification. Several names are aliases of one object, not copies:
 * excludePaths is the FOLDERS array, values is the keys array, pitchValues is PITCH_RANGES and
 * pathAliases is the directories map. Changing an element or entry through one name therefore
 * changes it under the other. The tables are read by index, for example ROTATE_PERIODS[6] is 2.5
 * and PITCH_RANGES[1] is 0.08. Both maps start empty here.
 */
package app.init;

import java.util.HashMap;

/**
 * App-wide settings: the feature switches, the option tables the settings screens offer, and the
 * folder tables used to find the app's own output.
 */
public final class AppConfig {

    /** Debug mode for ads and the gift wall; off in a release build. */
    public static boolean enabled = false;

    /** Whether the build has the gift app wall. */
    public static final boolean APP_WALL_ENABLED = true;
    /** Whether the app wall entries are shown; set from APP_WALL_ENABLED by AppBootstrap. */
    public static boolean appWallEnabled = APP_WALL_ENABLED;
    /** Whether the gift entry of the trim screen is shown. */
    public static boolean giftEnabled = APP_WALL_ENABLED;
    /** Whether ads are shown; cleared once a purchase removes them. */
    public static boolean adsEnabled = true;
    /** Whether the VIP (subscription) resources are offered. */
    public static boolean vipEnabled = true;
    /** Whether rewarded videos may unlock content. */
    public static boolean rewardEnabled = true;
    /** Whether My Creation shows the settings menu. */
    public static boolean showSettingMenu = true;
    /** Whether the trim tips have been shown. */
    public static boolean tipsShown = false;

    /** The app's output folders under its files path: mixes and beat recordings. */
    public static final String[] FOLDERS = {"Output", "Beat"};
    /** The folders whose items the library leaves out of the music lists. */
    public static final String[] excludePaths = FOLDERS;
    /** Output names offered by the ringtone screens. */
    public static final String[] NAMES = {"Ringtone", "Notification", "Alarm"};
    /** Cue slot names. */
    public static final String[] names = {"A", "B", "C", "D", "E", "F", "G", "H"};
    /** Keys of the subscription options. */
    public static final String[] keys = {"monthly", "yearly", "lifetime"};
    /** Same table as {@link #keys}. */
    public static final String[] values = keys;

    /** Album rotation periods in seconds; index 6 is the default 2.5 s. */
    public static final float[] ROTATE_PERIODS = {1.0f, 1.5f, 1.8f, 2.0f, 2.2f, 2.4f, 2.5f, 2.8f, 3.0f, 3.5f, 4.0f};
    /** Pitch slider ranges as fractions (0.08 = ±8 %). */
    public static final float[] PITCH_RANGES = {0.06f, 0.08f, 0.1f, 0.16f, 0.25f, 0.5f, 1.0f};
    /** Same table as {@link #PITCH_RANGES}, by list position. */
    public static final float[] pitchValues = PITCH_RANGES;
    /** Auto-fade durations in seconds. */
    public static final float[] fadeTable = {1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f};

    /** Maps an app folder path to the public folder that also holds its files. */
    public static final HashMap<String, String> directories = new HashMap<>();
    /** Same map as {@link #directories}, read by the library filters. */
    public static final HashMap<String, String> pathAliases = directories;
    /** Alternative storage roots, keyed by the primary root they stand for. */
    public static final HashMap<String, String> customRoots = new HashMap<>();

    /** The address users write to about subscriptions and feedback. */
    public static String getEmailAddress() {
        // Returns a fixed literal; no switch in this class affects it, so a different address
        // needs a change to this method.
        return "support@contact.example";
    }

    /**
     * Private and empty so the class is only used through its static members and never
     * instantiated.
     */
    private AppConfig() {
    }
}
