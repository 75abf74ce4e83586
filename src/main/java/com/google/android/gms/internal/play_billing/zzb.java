/*
 * Writes billing log lines only when the tag is enabled at that level; otherwise they are dropped.
 */
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** Log output of the billing client: zzi for information, zzj for warnings. */
public final class zzb {
    private zzb() {
    }

    public static void zzi(String tag, String message) {
        // isLoggable checks the tag's configured level, so verbose lines are skipped unless that
        // tag is raised.
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void zzj(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }
}
