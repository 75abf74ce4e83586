/*
 * Small static helpers: bit-flag tests and unions on ints, clamping by taking the median of three
 * values, and float equality within a fixed tolerance. It also looks up storage volume roots
 * through StorageHelper, falling back to the application context when none is given.
 */
package app.util;

import android.content.Context;

import com.lb.library.storage.StorageHelper;

import java.util.ArrayList;

import app.headset.util.ActivityTracker;

/**
 * Bit-flag tests, float comparison and clamping, and the storage volume roots (the internal
 * volume and removable cards).
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** True when the two values share any set bit (the order of the arguments does not matter). */
    public static boolean hasFlag(int a, int b) {
        return (a & b) != 0;
    }

    /** Same as {@link #hasFlag(int, int)}. */
    public static boolean isSet(int value, int flag) {
        return (value & flag) != 0;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int addFlags(int value, int... flags) {
        for (int flag : flags) {
            // With no flags given, the value comes back unchanged.
            value |= flag;
        }
        return value;
    }

    /** The middle one of three values, so both clamp(value, min, max) and clamp(min, value, max) work. */
    public static int clamp(int a, int b, int c) {
        // Median of three. For example, clamp(15, 0, 10) gives max(0, min(15, 10)) = 10, and
        // clamp(0, -3, 10) gives max(-3, min(0, 10)) = 0.
        return Math.max(Math.min(a, b), Math.min(Math.max(a, b), c));
    }

    /** The middle one of three values, so both clamp(value, min, max) and clamp(min, value, max) work. */
    public static float clamp(float a, float b, float c) {
        return Math.max(Math.min(a, b), Math.min(Math.max(a, b), c));
    }

    /** Equal within 1e-6. */
    public static boolean floatEquals(float a, float b) {
        // The tolerance is fixed and absolute, not scaled by the size of the values; with NaN the
        // result is always false.
        return Math.abs(a - b) < 1.0E-6f;
    }

    /** Same as {@link #floatEquals(float, float)}. */
    public static boolean nearlyEqual(float a, float b) {
        return floatEquals(a, b);
    }

    /**
     * The roots of the mounted storage volumes: the internal volume first, then each removable
     * card (see StorageHelper).
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        if (context == null) {
            // A null context falls back to the application held by ActivityTracker.
            context = ActivityTracker.getInstance().application;
        }
        return StorageHelper.getStoragePaths(context);
    }

    /** The root of the first removable card, or null when none is mounted. */
    public static String getSdCardPath(Context context) {
        ArrayList<String> paths = getStoragePaths(context);
        // Index 0 is the internal volume, so the first removable card is at index 1.
        return paths.size() > 1 ? paths.get(1) : null;
    }
}
