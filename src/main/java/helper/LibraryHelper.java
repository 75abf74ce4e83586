/*
 * Builds around the library screen's activity, and has the SamplerManager singleton reload its
 * kits as a side effect of construction.
 */
package helper;

import android.app.Activity;

import padmanager.SamplerManager;

/**
 * Prepares the drum kit library when it opens: the kits on the device are read again, so kits
 * copied or downloaded since the last visit are listed.
 */
public final class LibraryHelper {

    public final Activity activity;

    public LibraryHelper(Activity activity) {
        this.activity = activity;
        SamplerManager.getInstance().reload();
    }
}
