/*
 * Contract for starting a scan of a parent target, optionally recursive, and for stopping it.
 */
package app.listener;

import android.content.Context;

import filetask.AccessTarget;

import model.PlayableBase;

public interface ScanCallback {
    void startScan(Context context, AccessTarget<? extends PlayableBase> parent, boolean recursive);
    void stop();
}
