/*
 * Builds the scan screen in code and mirrors the shared state of MediaScanManager. On creation it
 * registers as a listener and replays the manager's current state and payload, so a screen opened
 * mid-scan shows that scan at once. One button starts a full scan; the other opens
 * ScanSettingActivity, and the folder list it returns starts a limited scan and is kept for the
 * next pick. onProgress maps each state to the buttons' enabled flag, the bar mode and the status
 * text. onDestroy unregisters the screen and, when it is finishing, stops a scan that has not
 * reached its result.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;

import java.util.ArrayList;

import app.headset.util.DensityUtils;
import app.media.scan.ScanResult;
import app.scan.MediaScanManager;
import app.scan.ScanProgressListener;

/**
 * The music scan screen: scans all storage or the folders picked in ScanSettingActivity through
 * MediaScanManager, showing the folder being read, the library update progress and the result.
 * Leaving the screen stops a running scan.
 */
public class ScanMusicActivity extends BaseDJMusicActivity implements ScanProgressListener, View.OnClickListener {
    public static final int REQUEST_SELECT_FOLDERS = 301;

    public TextView statusView;
    public ProgressBar progressBar;
    public Button scanAllButton;
    public Button scanFoldersButton;
    /** The folders chosen last time, offered again when picking. */
    public final ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int padding = DensityUtils.dpToPx(this, 24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setText(R.string.scan_library);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        // The horizontal style gives a determinate bar; with max 100 it matches the percent the
        // manager sends in state 2.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, -2);
        barParams.topMargin = padding;
        root.addView(progressBar, barParams);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        root.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
        scanAllButton = new Button(this);
        scanAllButton.setText(R.string.scan_all_music);
        scanAllButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.topMargin = padding;
        root.addView(scanAllButton, buttonParams);
        scanFoldersButton = new Button(this);
        scanFoldersButton.setText(R.string.scan_specified_folder);
        scanFoldersButton.setOnClickListener(this);
        root.addView(scanFoldersButton, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        rootView = root;
        MediaScanManager manager = MediaScanManager.getInstance();
        manager.listeners.add(this);
        // Replays the manager's current state, so reopening during a scan shows its progress and
        // disables the buttons at once rather than at the next update.
        onProgress(manager.state, manager.payload);
    }

    @Override
    public void onClick(View view) {
        if (view == scanAllButton) {
            // A null folder list is the full scan; the folder path below only ever passes a
            // non-empty list.
            MediaScanManager.getInstance().startScan(null);
        } else if (view == scanFoldersButton) {
            Intent intent = new Intent(this, ScanSettingActivity.class);
            // Sends a copy of the last pick so the picker can offer it again; on the first visit
            // it is empty.
            intent.putExtra("selectPaths", new ArrayList<>(selectedPaths));
            if (requestLandscape) {
                intent.putExtra("requestLandscape", true);
            }
            startActivityForResult(intent, REQUEST_SELECT_FOLDERS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the remembered folders
        // and the manager untouched.
        if (requestCode == REQUEST_SELECT_FOLDERS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            // An empty pick is ignored, so it neither replaces the last selection nor starts a
            // scan of nothing.
            if (paths != null && !paths.isEmpty()) {
                selectedPaths.clear();
                selectedPaths.addAll(paths);
                MediaScanManager.getInstance().startScan(new ArrayList<>(paths));
            }
        }
    }

    /**
     * State 1 reads folders (obj is the folder), 2 updates the library (obj is the percent), 3
     * finishes the media scan, 4 has the result (obj is a ScanResult); 0 is idle.
     */
    @Override
    public void onProgress(int state, Object obj) {
        if (statusView == null) {
            return;
        }
        // Trace: state 2 with obj 45 disables both buttons, makes the bar determinate at 45 and
        // shows the update text with 45. State 4 re-enables the buttons and fills the bar to 100.
        boolean running = state == 1 || state == 2 || state == 3;
        scanAllButton.setEnabled(!running);
        scanFoldersButton.setEnabled(!running);
        // Reading folders and finishing have no fraction to show, so only states 1 and 3 make the
        // bar spin.
        progressBar.setIndeterminate(state == 1 || state == 3);
        if (state == 1) {
            statusView.setText(getString(R.string.scan_progress_folder, obj == null ? "" : String.valueOf(obj)));
        } else if (state == 2) {
            // A payload that is not an Integer shows as 0 percent instead of failing the cast.
            int percent = obj instanceof Integer ? (Integer) obj : 0;
            progressBar.setProgress(percent);
            statusView.setText(getString(R.string.scan_progress_update, percent));
        } else if (state == 4 && obj instanceof ScanResult) {
            ScanResult result = (ScanResult) obj;
            progressBar.setProgress(100);
            statusView.setText(getString(R.string.scan_result, result.totalCount, result.addCount));
        } else if (state == 0) {
            progressBar.setProgress(0);
            statusView.setText(null);
        }
    }

    @Override
    public void onDestroy() {
        MediaScanManager manager = MediaScanManager.getInstance();
        // Unregisters so the manager stops updating the views of a destroyed screen.
        manager.listeners.items.remove(this);
        // Only a real exit stops the scan: a recreate for a configuration change leaves it running
        // for the new instance. A scan that already has its result (state 4) is left alone.
        if (isFinishing() && manager.state != 4) {
            manager.stopScan();
        }
        super.onDestroy();
    }
}
