/*
 * Runs on a worker thread once the system scanner is done. It scans a private copy of the root
 * paths against the tracked application and posts the ScanResult to the manager's handler.
 * Stopping the scan sets f, which is checked once, after the scan.
 */
package com.android.billingclient.api;

import android.app.Application;

import java.util.ArrayList;

import app.headset.util.ActivityTracker;
import app.media.scan.MediaScanner;
import app.media.scan.ScanResult;
import app.scan.MediaScanManager;

/**
 * The last stage of a music scan: once the system media scanner has indexed the files, it syncs
 * the music library with MediaStore for the scanned roots and hands the result to the manager
 * (message 4), unless the scan was stopped; f is its cancel flag.
 */
public final class b0_2 implements Runnable {
    public final MediaScanManager manager;
    public final ArrayList<String> paths;
    public final Object f = new v_2(0);

    public b0_2(MediaScanManager manager, ArrayList<String> paths) {
        this.manager = manager;
        // The list is copied, so later changes to the caller's list leave the roots alone.
        this.paths = new ArrayList<>(paths);
    }

    @Override
    public void run() {
        Application app = ActivityTracker.getInstance().application;
        // Without an application, an empty ScanResult stands in and no scan runs.
        ScanResult result = app == null ? new ScanResult() : new MediaScanner(paths).scanMedia(app, false);
        if (!((v_2) f).b()) {
            manager.handler.obtainMessage(4, result).sendToTarget();
        }
    }
}
