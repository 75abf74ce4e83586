/*
 * Registers a broadcast receiver marked as exported, so broadcasts sent by other apps can reach
 * it.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Registers receivers the way Android 13 and later require, with an export flag. */
public final class ReceiverCompat {
    private ReceiverCompat() {
    }

    /** Registers a receiver of broadcasts from other apps (the store). */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Returns what Context.registerReceiver returns: the sticky intent matching the filter, if
        // there is one, and otherwise null.
        return context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
