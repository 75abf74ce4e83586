/*
 * Shows a floating preview of one audio item with a play button, an elapsed-time label, a
 * total-time label and a seek bar. Playback starts when the content layout attaches to a window
 * and stops when it detaches or the popup is dismissed. Each time it attaches, a new
 * PlayerController is built, with this popup as its listener. Player callbacks move the seek bar
 * and toggle the play button, and dragging the seek bar seeks the underlying engine directly. The
 * popup also joins the headset controller's listener list, so a headset event can pause the
 * preview.
 */
package app.audiomenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import attach.AttachChangeListener;
import app.callbacks.ActionClickListener;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.mix.HeadsetPlugController;
import com.prisario.music.view.SeekBar;
import com.lb.library.configuration.ConfigurationConstraintLayout;

import java.util.ArrayList;

import ui.popup.StartAlignedPopup;
import app.media.PlayerController;
import app.media.SystemAudioPlayer;
import app.fragment.MusicActivityPanel;
import app.theme.BitUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DisplayUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.TimeUtils;

public final class AudioPreviewPopup extends MusicActivityPanel
        implements PlayerController.PlayerListener, AttachChangeListener, HeadsetPlugController.Pausable {

    /**
     * Item being previewed; its duration sets the seek bar range and its path is what gets played.
     */
    public final AudioItem audioItem;
    /**
     * Non-null only while the content view is attached; dismiss and detach both reset it and set
     * it back to null.
     */
    public PlayerController player;
    public ImageView playButton;
    public TextView currTimeView;
    public SeekBar progressBar;

    /**
     * The contains check keeps the popup from being registered twice with the shared headset
     * listener list. initContentView runs last because onContentViewCreated reads audioItem.
     */
    public AudioPreviewPopup(BaseDJMusicActivity activity, AudioItem item) {
        super(activity);
        this.audioItem = item;
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        ArrayList listeners = HeadsetPlugController.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        initContentView();
    }

    @Override
    public int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getWidth() {
        // Uses 70% of the smaller screen side, but never less than 300dp. Example: a 1080px short
        // side gives 756px, and at density 3 the 300dp floor is 900px, so the width is 900.
        return Math.max((int) (DisplayUtils.getMinScreenSize(activity) * 0.7F), DensityUtils.dpToPx(activity, 300.0F));
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_audio_preview;
    }

    /**
     * Unregisters from both the headset list and the player's listeners so neither keeps a
     * reference to the closed popup, then resets the player so preview audio stops.
     */
    @Override
    public void onPopupDismissed() {
        HeadsetPlugController.getInstance().listeners.remove(this);
        if (player != null) {
            player.listeners.remove(this);
            player.reset();
            player = null;
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        TextView totalTime = contentView.findViewById(R.id.dialog_music_total_time);
        totalTime.setText(TimeUtils.formatDuration(audioItem.durationMs));

        currTimeView = contentView.findViewById(R.id.dialog_music_curr_time);
        currTimeView.setText(TimeUtils.formatDuration(0L));

        playButton = contentView.findViewById(R.id.dialog_music_play);
        playButton.setOnClickListener(new ActionClickListener(this, 3));

        progressBar = contentView.findViewById(R.id.dialog_music_progress);
        int themeColor = BitUtils.getThemeColor(activity);
        progressBar.setProgressDrawable(
                DrawableUtils.createProgressLayer(0x33FFFFFF, themeColor, 8));
        progressBar.setThumbColor(themeColor);

        // Every progress change refreshes the elapsed label, including the ones set from
        // onPositionChanged; only user drags reach the engine.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch() {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                currTimeView.setText(TimeUtils.formatDuration(progress));
                if (fromUser) {
                    PlayerController controller = player;
                    SystemAudioPlayer audioPlayer = controller.engine;
                    // Breaking out of this block skips the seek, but the progress post after it
                    // still runs.
                    seek:
                    {
                        // A negative value is clamped to 0 unless the engine is already at 0, in
                        // which case nothing is sought. Values past the end are clamped, e.g.
                        // 190000 on a 180000 duration becomes 180000.
                        if (progress < 0) {
                            if (audioPlayer.getPosition() == 0) {
                                break seek;
                            }
                            progress = 0;
                        } else if (progress > audioPlayer.getDuration()) {
                            progress = audioPlayer.getDuration();
                        }
                        int state = audioPlayer.state;
                        // A seek is issued only in these engine states. The target is stored in
                        // pendingSeek, the current elapsedRealtime is stored in seekTarget, and a
                        // SeekListener is bound to that path and timestamp. If the player refuses
                        // the seek, the exception is swallowed.
                        if (state == 2 || state == 3 || state == 4 || state == 6) {
                            audioPlayer.pendingSeek = progress;
                            long seekTime = audioPlayer.seekTarget = SystemClock.elapsedRealtime();
                            try {
                                audioPlayer.player.setOnSeekCompleteListener(
                                        audioPlayer.new SeekListener(audioPlayer.currentPath, seekTime));
                                audioPlayer.player.seekTo(progress);
                            } catch (Exception e) {
                                // the player may not accept a seek in its current state
                            }
                        } else if (state == 1) {
                            // In state 1 no seek is made; only the pending-play flag is cleared.
                            audioPlayer.pendingPlay = false;
                        }
                    }
                    controller.timer.postProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
        });
        // The range is the item's duration, so progress values share units with the engine
        // position and the formatted time labels.
        progressBar.setMax(audioItem.durationMs);

        ConfigurationConstraintLayout config =
                contentView.findViewById(R.id.preview_content_view);
        // Attach and detach of this layout drive the player lifecycle in onAttachChanged.
        config.setOnAttachChangeListener(this);
    }

    @Override
    public int[] getOffset(View anchor) {
        return StartAlignedPopup.computeAnchorOffset(popupWindow, anchor);
    }

    /**
     * Called by the headset controller; does nothing while no player exists.
     */
    @Override
    public void pause() {
        if (player != null) {
            player.engine.pause();
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        playButton.setSelected(playing);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPositionChanged(int position) {
        // While the user holds the bar, playback updates are ignored so they don't fight the drag.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(position);
        }
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onAttachChanged(boolean attached) {
        // The popup registers as a listener before play is called so it receives the first
        // playing-state change. currentItem is set and a progress update is posted so the bar
        // starts in sync.
        if (attached) {
            player = new PlayerController();
            player.listeners.add(this);
            PlayerController controller = player;
            SystemAudioPlayer audioPlayer = controller.engine;
            audioPlayer.play(audioItem.filePath, true);
            controller.currentItem = audioItem;
            controller.timer.postProgress();
        } else if (player != null) {
            player.listeners.remove(this);
            player.reset();
            player = null;
        }
    }
}
