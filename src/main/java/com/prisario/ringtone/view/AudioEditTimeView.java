/*
 * Edits the start and end of an audio selection in milliseconds through two time fields, plus and
 * minus buttons that step by 100 ms, and a length label. User edits are clamped so that
 * minStartTime ≤ start ≤ end ≤ maxEndTime, then pushed to the owning AudioTrimActivity's wave view
 * and to the loop bounds of its play controller. Setters called from outside store their values
 * unclamped and push nothing back. Typed text is committed when the keyboard hides, with focus
 * flags picking the field, and holding a button repeats its step every 50 ms.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import app.common.AudioUtils2;
import app.common.KeyboardVisibilityListener;
import app.headset.util.EditTextUtils;
import app.headset.util.ToastUtils;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.model.soundclip.TimeEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 音频编辑时间控件，封装了时间编辑框，增减按钮、剪切模式：显示剪切片段时长，中段模式，显示剪切时长和总时长等逻辑
 */
public class AudioEditTimeView extends LinearLayout implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        TimeEditText.OnInputTimeChangedListener,
        View.OnLongClickListener {

    public interface OnTimeChangedListener {
    }

    public final TextView lengthText;
    public final TimeEditText startTimeEdit;
    public final TimeEditText endTimeEdit;
    public final View endPlusButton;
    public final View endMinusButton;
    public final View startPlusButton;
    public final View startMinusButton;

    public final TextView startTimeText;
    public final TextView endTimeText;
    public final View startLayout;
    public final View endLayout;

    /**
     * Selection bounds in milliseconds. minStartTime and maxEndTime are the outer clamping limits;
     * they are not assigned in this class, so callers set them directly.
     */
    public int startTime;
    public int endTime;
    public int maxEndTime;
    public int minStartTime;

    /**
     * Must be an AudioTrimActivity when non-null: it is cast to reach the wave view, the play
     * controller and a context for toasts.
     */
    public OnTimeChangedListener listener;
    /**
     * Record which time field holds focus; at most one is true, and onKeyboardHidden uses them to
     * decide which text to commit.
     */
    public boolean startFocused;
    public boolean endFocused;

    public final Handler handler;
    public final int repeatDelay = 50;

    /**
     * 1 shows the length of the selection; 2, the middle mode, shows the length left after
     * removing the selection.
     */
    public int playMode = 1;//剪切模式

    public AudioEditTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEditTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Performs the button click posted by the long-press repeat thread
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        startMinusButton.performClick();
                        break;
                    case 1:
                        startPlusButton.performClick();
                        break;
                    case 2:
                        endMinusButton.performClick();
                        break;
                    case 3:
                        endPlusButton.performClick();
                        break;
                }
            }
        };

        View.inflate(context, R.layout.layout_audio_edit_time, this);

        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        startMinusButton.setOnClickListener(this);
        startMinusButton.setOnLongClickListener(this);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startPlusButton.setOnClickListener(this);
        startPlusButton.setOnLongClickListener(this);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        endMinusButton.setOnClickListener(this);
        endMinusButton.setOnLongClickListener(this);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endPlusButton.setOnClickListener(this);
        endPlusButton.setOnLongClickListener(this);

        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);

        startTimeEdit.setOnFocusChangeListener(this);
        endTimeEdit.setOnFocusChangeListener(this);
        startLayout = findViewById(R.id.start_time_layout);
        endLayout = findViewById(R.id.end_time_layout);
        startTimeText = findViewById(R.id.start_time_text);
        endTimeText = findViewById(R.id.end_time_text);
        // Fills both fields and the length label from the initial zero values.
        refreshViews();
    }

    public final void applyInputText(TimeEditText timeEditText) {
        // Clearing focus first fires onFocusChange, which resets the focus flags, so the same text
        // is not committed again.
        timeEditText.clearFocus();
        String timeStr = EditTextUtils.getTrimmedText(timeEditText, true);
        // An empty field is treated as zero.
        if (TextUtils.isEmpty(timeStr)) timeStr = "00:00.0";

        //检查正则
        Pattern pattern = Pattern.compile("((^[1-9][0-9]{2,})|^([0-9]{2}))\\:[0-5][0-9]\\.[0-9]{1}");
        // The pattern needs exactly two minute digits, or three or more without a leading zero,
        // then seconds from 00 to 59 and one tenths digit; "5:00.0" and "01:60.0" are rejected.
        Matcher matcher = pattern.matcher(timeStr);
        boolean b = matcher.matches();
        // A rejected entry shows an error toast and rewrites the field from the stored value, so
        // the box does not keep the invalid text.
        if (!b) {
            AudioTrimActivity listener = (AudioTrimActivity) this.listener;
            ToastUtils.showResource(listener, R.string.input_error);
            setTimeOnError(timeEditText);
            return;
        }

        int time = 0;

        if (!TextUtils.isEmpty(timeStr)) {
            try {
                int index0 = timeStr.indexOf(":");
                if (index0 != -1) {
                    int minutes = 0;
                    if (index0 > 0) {
                        minutes = Integer.parseInt(timeStr.substring(0, index0));
                    }
                    String substring = timeStr.substring(index0 + 1);

                    int index1 = substring.indexOf(".");
                    int seconds = 0;
                    int tenths = 0;
                    if (index1 > 0) {
                        seconds = Integer.parseInt(substring.substring(0, index1));
                        tenths = Integer.parseInt(substring.substring(index1 + 1));
                    }
                    Log.d("TAG", "formatTimeFromSecond: " + minutes + "," + seconds + "," + tenths);
                    // For "01:23.4" this gives 4*100 + 23*1000 + 1*60000 = 83400 ms; a failed
                    // parse leaves time at 0.
                    time = tenths * 100 + (seconds * 1000 + minutes * 60 * 1000);
                }
            } catch (Exception ignored) {
            }
        }
        // The committed value goes through the clamping setters, so 00:00.0 typed into the start
        // field becomes minStartTime.
        if (startTimeEdit == timeEditText) {
            setStartTimeValue(time, true);
        } else if (endTimeEdit == timeEditText) {
            setEndTimeValue(time, true);
        }
    }

    private void setTimeOnError(TimeEditText timeEditText) {
        if (startTimeEdit == timeEditText) {
            setStartTimeValue(startTime, true);
        } else if (endTimeEdit == timeEditText) {
            setEndTimeValue(endTime, true);
        }
    }

    /**
     * When needUpdateAudioEditView is true the value is capped at maxEndTime and then raised to at
     * least startTime. With a max of 30000 and a start of 5000, a request of 32000 becomes 30000
     * and a request of 4000 becomes 5000. If startTime is above maxEndTime, the later max wins.
     */
    public final void setEndTimeValue(int endTime, boolean needUpdateAudioEditView) {
        if (needUpdateAudioEditView) {
            endTime = Math.min(endTime, maxEndTime);//结束时间不能超过歌曲最大的时间
            endTime = Math.max(this.startTime, endTime);
        }
        AudioEditTimeView.this.endTime = endTime;

        refreshViews();

        if (listener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) listener;
            if (needUpdateAudioEditView) {
                activity.waveView.setRightClipPosition(this.endTime, false);
                // The clip position is read back from the edit view after the move, so the player's range
                // matches where the handle actually landed.
                activity.playController.loopEnd = activity.waveView.getRightClipPosition();
            }
        }
    }

    /**
     * Clamping mirrors setEndTimeValue: the value is first capped at endTime and then raised to
     * minStartTime, so minStartTime wins if it lies above endTime.
     */
    public final void setStartTimeValue(int startTime, boolean needUpdateAudioEditView) {
        if (needUpdateAudioEditView) {
            startTime = Math.min(startTime, endTime);//这里先判断是否开始时间大于结束时间
            startTime = Math.max(minStartTime, startTime);
        }

        AudioEditTimeView.this.startTime = startTime;

        refreshViews();

        if (listener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) listener;
            if (needUpdateAudioEditView) {
                activity.waveView.setLeftClipPosition(this.startTime, false);
                // As with the end, the loop start is read back from the wave view after its left
                // handle moves.
                activity.playController.loopStart = activity.waveView.getLeftClipPosition();
            }
        }
    }

    /**
     * Each refresh narrows the ranges the fields allow to the current bounds: the start lies
     * between minStartTime and endTime, and the end lies between startTime and maxEndTime.
     */
    public final void refreshViews() {
        this.startTimeEdit.setMaxTime(endTime);
        this.startTimeEdit.setMinTime(minStartTime);
        this.endTimeEdit.setMaxTime(maxEndTime);
        this.endTimeEdit.setMinTime(startTime);
        this.startTimeEdit.setText(AudioUtils2.formatDuration(startTime));
        this.endTimeEdit.setText(AudioUtils2.formatDuration(endTime));

        int lengthTime;
        if (playMode == 2) {
            // Middle mode shows what remains after the selection is cut out: a 60000 ms track with
            // a 5000–20000 selection shows 45000 rather than 15000.
            lengthTime = maxEndTime - (endTime - startTime);
        } else {
            lengthTime = endTime - startTime;
        }

        lengthText.setText(AudioUtils2.formatDuration(lengthTime));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_editor_start_minus:
                // Each tap moves a bound by 100 ms and the setter clamps it, so tapping at a limit
                // leaves the value unchanged.
                setStartTimeValue(startTime - 100, true);
                break;
            case R.id.audio_editor_start_plus:
                setStartTimeValue(startTime + 100, true);
                break;
            case R.id.audio_editor_end_minus:
                setEndTimeValue(endTime - 100, true);
                break;
            case R.id.audio_editor_end_plus:
                setEndTimeValue(endTime + 100, true);
                break;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops repeat clicks still queued from a long press so that none run on a detached view.
        handler.removeCallbacksAndMessages(null);
    }

    //view focus事件#业务逻辑
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (v == startTimeEdit) {
            startFocused = hasFocus;
            endFocused = false;
        } else if (v == endTimeEdit) {
            startFocused = false;
            endFocused = hasFocus;
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // The repeat loop runs off the main thread and only posts messages to the handler.
        new Thread(new AutoRepeatRunnable(v)).start();
        return true;//false时onclick执行一次
    }

    public final class AutoRepeatRunnable implements Runnable {
        public final View view;

        public AutoRepeatRunnable(View v) {
            this.view = v;
        }

        @Override
        public final void run() {
            // Loops until the button is released, posting one step code every repeatDelay of 50
            // ms; holding for one second gives about 20 steps, or 2000 ms of movement.
            while (view.isPressed()) {
                int what = -1;

                switch (view.getId()) {
                    case R.id.audio_editor_start_minus:
                        what = 0;
                        break;
                    case R.id.audio_editor_start_plus:
                        what = 1;
                        break;
                    case R.id.audio_editor_end_minus:
                        what = 2;
                        break;
                    case R.id.audio_editor_end_plus:
                        what = 3;
                        break;
                }
                if (what >= 0) handler.sendEmptyMessage(what);//不需要传参
                SystemClock.sleep(repeatDelay);
            }
        }
    }

    public void setListenerFotEditText(View view) {
        // Commits the typed text when the soft keyboard hides, for whichever field holds focus;
        // the given view is the one handed to KeyboardVisibilityListener.
        KeyboardVisibilityListener keyboardListener = new KeyboardVisibilityListener(view);
        KeyboardVisibilityListener.Listener listener = new KeyboardVisibilityListener.Listener() {
            @Override
            public void onKeyboardShown(int y) {
            }

            @Override
            public void onKeyboardHidden() {
                if (startFocused) applyInputText(startTimeEdit);
                if (endFocused) applyInputText(endTimeEdit);
            }
        };
        keyboardListener.listeners.add(listener);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener timeChangedListener) {
        listener = timeChangedListener;
    }

    /**
     * Recomputes the length label, because what it shows depends on the mode.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        refreshViews();
    }

    public void setStartTime(int startTime) {
        // External updates skip clamping and move neither the wave view handles nor the loop
        // bounds, so a value coming from the wave view is not written back to it.
        setStartTimeValue(startTime, false);
    }

    public void setEndTime(int endTime) {
        setEndTimeValue(endTime, false);
    }

    public void setStartTimeSelect(boolean startTimeSelect) {
        // Showing the start caption also hides the end caption, so only one is visible at a time.
        startTimeText.setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.INVISIBLE);

        startLayout.setSelected(startTimeSelect);
    }

    public void setEndTimeSelect(boolean endTimeSelect) {
        startTimeText.setVisibility(View.INVISIBLE);
        endTimeText.setVisibility(View.VISIBLE);

        endLayout.setSelected(endTimeSelect);
    }

}
