/*
 * Offers three mutually exclusive edit modes, trim (1), middle (2) and paste (3), as clickable
 * child layouts whose selected state mirrors currentMode. Both taps and setCurrentMode go through
 * selectMode. It ignores repeats, updates the highlight and, when a listener is set, calls
 * AudioTrimActivity.onPlayModeChanged with the new mode. Taps ask the activity to update its audio
 * edit view, while programmatic changes pass false.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;

import com.prisario.ringtone.activity.AudioTrimActivity;

/**
 * 音频编辑模式控件
 */
public class AudioEditModeView extends LinearLayout implements View.OnClickListener {

    /**
     * Must be an AudioTrimActivity when non-null, because selectMode casts it; the interface
     * itself declares no methods.
     */
    public OnModeChangedListener listener;
    public int currentMode = 1;

    public final LinearLayout trimView;
    public final LinearLayout middleView;
    public final LinearLayout pasteView;

    public AudioEditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEditModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_audio_edit_mode, this);

        trimView = findViewById(R.id.audio_editor_mode_trim);
        middleView = findViewById(R.id.audio_editor_mode_middle);
        pasteView = findViewById(R.id.audio_editor_mode_paste);
        int padding4 = DensityUtils.dpToPx(context, 4);
        // On screens denser than 240 dpi the trim tab gets 20 dp of horizontal padding, otherwise
        // 10 dp, with 4 dp at top and bottom; only the trim tab is padded here.
        int padding = DensityUtils.dpToPx(context, context.getResources().getDisplayMetrics().densityDpi > 240 ? 20 : 10);
        trimView.setPadding(padding, padding4, padding, padding4);
        trimView.setOnClickListener(this);
        middleView.setOnClickListener(this);
        pasteView.setOnClickListener(this);

        // Applies the highlight for the initial mode 1 before any listener exists.
        updateSelection();
    }

    public final void selectMode(int mode, boolean needUpdateAudioEditView) {
        // Returning early on the same mode keeps a repeated tap from notifying the activity again.
        if (mode == currentMode) return;
        currentMode = mode;
        updateSelection();
        if (null != listener) {
            ((AudioTrimActivity) listener).onPlayModeChanged(currentMode, needUpdateAudioEditView);
        }
    }

    public final void updateSelection() {
        trimView.setSelected(currentMode == 1);
        middleView.setSelected(currentMode == 2);
        pasteView.setSelected(currentMode == 3);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_editor_mode_trim:
                selectMode(1, true);
                break;
            case R.id.audio_editor_mode_middle:
                selectMode(2, true);
                break;
            case R.id.audio_editor_mode_paste:
                selectMode(3, true);
                break;
        }
    }

    public void setCurrentMode(int currentMode) {
        // Values other than 1, 2 or 3 are ignored and leave the current mode unchanged.
        if (currentMode == 1 || currentMode == 2) {
            selectMode(currentMode, false);
        } else if (currentMode == 3) {
            selectMode(currentMode, false);
        }
    }

    public void setOnModeChangedListener(OnModeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnModeChangedListener {

    }
}
