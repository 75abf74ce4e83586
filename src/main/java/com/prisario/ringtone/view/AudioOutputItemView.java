/*
 * A list row for one produced audio item: it inflates its layout, looks up its child views once,
 * and switches them between normal, edit-mode and in-progress states. The owner assigns audio and
 * editMode and then calls showItemControls, showProgressControls and updatePlayState, each of
 * which reads audio. Clicks are routed by view id to the more and cancel dialogs, to the shared
 * PlayerController, or, in edit mode, to checking the row through the AudioOutputFragment set as
 * listener. Several Audio fields act as row flags: sampleRate 1 marks viewed, position 1 marks
 * checked, and channels 1 selects the waiting state.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.b_2;
import androidx.appcompat.widget.AppCompatImageView;

import audio.dj.mixer.music.mixer.R;

import app.ui.list.AudioOutputFragment;
import app.util.AppUtils;
import ringtone.dialog.AudioMoreDialog;
import ringtone.dialog.CancelTaskDialog;
import app.audio.player.PlayerController;
import app.threads.ExecutorPools;
import app.headset.util.TimeUtils;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

public class AudioOutputItemView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnLongClickListener {
    public static final int DEFAULT_VALUE;
    public final Context context;
    public LinearLayout itemLayout;
    public ImageView playButton;
    public TextView nameText;
    public TextView waitText;
    public LinearLayout contentLayout;
    public LinearLayout seekLayout;
    public TextView timeText;
    public TextView sizeText;
    public TextView progressText;
    public ProgressBar progressBar;
    public FrameLayout listLayout;
    public AppCompatImageView moreButton;
    public ImageView checkBox;
    /**
     * Expected to be an AudioOutputFragment; onLongClick and onClick cast it without a check.
     */
    public OnItemCheckListener itemCheckListener;
    public AppCompatImageView closeButton;
    /**
     * Set by the owner; decides how showItemControls, onClick and onLongClick treat the row.
     */
    public boolean editMode;
    public LinearLayout playLayout;
    public SeekBar seekBar;
    public TextView timeLabel;
    public View unViewedImage;
    /**
     * The item shown; must be assigned before any show or update method, since all of them
     * dereference it.
     */
    public Audio audio;

    static {
        DEFAULT_VALUE = 0;
    }

    public AudioOutputItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AudioOutputItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        // Inflates straight into this FrameLayout, so findViews can find the children on this
        // view.
        View.inflate(context, R.layout.fragment_audio_output_item_view, this);
        findViews();
    }

    private void findViews() {
        itemLayout = findViewById(R.id.music_item);
        playButton = findViewById(R.id.ivPLay);
        nameText = findViewById(R.id.list_item_text_name);
        waitText = findViewById(R.id.waitText);
        contentLayout = findViewById(R.id.layout);
        seekLayout = findViewById(R.id.seekLayout);
        timeText = findViewById(R.id.list_item_time);
        sizeText = findViewById(R.id.list_item_text_size);
        progressText = findViewById(R.id.progressText);
        // progressBar is bound to the view with id seekBar, while the seekBar field holds
        // skProgress.
        progressBar = findViewById(R.id.seekBar);
        listLayout = findViewById(R.id.list_layout);
        moreButton = findViewById(R.id.list_item_more);
        closeButton = findViewById(R.id.list_item_close);
        checkBox = findViewById(R.id.list_item_checkbox);
        playLayout = findViewById(R.id.play_layout);
        seekBar = findViewById(R.id.skProgress);
        timeLabel = findViewById(R.id.tvTime);
        unViewedImage = findViewById(R.id.un_viewed_iamge);
    }


    /**
     * Sets sampleRate to the viewed value 1 and hides the badge at once. The background task is
     * queued only when the value actually changed, so clicks on an already viewed row add no IO
     * work.
     */
    public final void markViewed() {
        boolean updateData = audio.sampleRate != 1;
        audio.sampleRate = 1;
        unViewedImage.setVisibility(GONE);
        if (updateData) {
            ExecutorPools.getIoPool().execute(new b_2(this, 21));
        }

    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        itemCheckListener = listener;
    }

    public final void updatePlayState(boolean isCurrentAudio, boolean isCompleted, boolean isPlaying) {
        // A row that isn't the current item, or whose playback completed, shows the quality icon
        // and no player strip.
        if (!isCurrentAudio || isCompleted) {
            playButton.setImageResource(AppUtils.getQualityIcon(audio));
            playLayout.setVisibility(GONE);
        } else {
            // For the current item, the pause icon and player strip appear only while playing;
            // when paused it looks idle but still gets its position updated.
            playButton.setImageResource(isPlaying ? R.drawable.vector_main_pause : AppUtils.getQualityIcon(audio));
            playLayout.setVisibility(isPlaying ? VISIBLE : GONE);
            PlayerController c = PlayerController.getInstance();
            // Position and duration are read from the shared PlayerController at call time, so
            // this must be called again to keep the seek bar moving.
            seekBar.setProgress(c.player.getPosition());
            String time = TimeUtils.formatDuration(c.player.getPosition()) + "/" + TimeUtils.formatDuration(c.getDuration());
            timeLabel.setText(time);
        }
    }

    public final void showItemControls(boolean isShow) {
        if (isShow) {
            contentLayout.setVisibility(VISIBLE);
            // Edit mode shows the checkbox from audio.position and hides the more button, list
            // layout and unviewed badge.
            if (editMode) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setSelected(audio.position == 1);
                listLayout.setVisibility(GONE);
                moreButton.setVisibility(GONE);
                unViewedImage.setVisibility(GONE);
            } else {
                checkBox.setVisibility(GONE);
                checkBox.setSelected(false);
                listLayout.setVisibility(VISIBLE);
                moreButton.setVisibility(VISIBLE);
                moreButton.setOnClickListener(this);
                // The badge shows only for sampleRate 0; markViewed sets 1, and any other value
                // also hides it.
                unViewedImage.setVisibility(audio.sampleRate == 0 ? VISIBLE : GONE);
            }
            // Row clicks are wired in both modes; onClick branches on editMode.
            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        } else {
            checkBox.setVisibility(GONE);
            checkBox.setSelected(false);
            listLayout.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            moreButton.setVisibility(GONE);
            // Listeners are removed so a hidden row ignores taps and long presses.
            itemLayout.setOnClickListener(null);
            itemLayout.setOnLongClickListener(null);
        }
    }


    @Override
    public final boolean onLongClick(View v) {
        // Long press only enters edit mode. The listener must be an AudioOutputFragment whose
        // activity is an AudioOutputActivity, or the casts throw.
        if (itemCheckListener != null && !editMode) {
            Audio item = audio;
            AudioOutputFragment adapter = (AudioOutputFragment) itemCheckListener;
            AudioOutputActivity activity = (AudioOutputActivity) adapter.activity;
            // Nothing happens if select mode is already on; otherwise the pressed item becomes the
            // first checked one, and the toolbar and current fragment switch to selection.
            if (!activity.selectMode) {
                item.position = 1;
                activity.selectMode = true;
                activity.refreshToolbarMenu();
                ((AudioOutputFragment) activity.getCurrentFragment()).setSelectMode(activity.selectMode);
                adapter.onViewClicked(item, true, true);
            }
        }
        // Always consumed, so a long press never also fires the row's click.
        return true;
    }

    public final void showProgressControls(boolean isShow) {
        if (isShow) {
            // channels 1 means the item is still waiting, so only the wait text shows; any other
            // value shows the progress bar and its text.
            if (audio.channels == 1) {
                waitText.setVisibility(VISIBLE);
                seekLayout.setVisibility(GONE);
            } else {
                seekLayout.setVisibility(VISIBLE);
                waitText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);
            }
            // While progress shows, the unviewed badge is hidden and the close button opens the
            // cancel dialog through onClick.
            unViewedImage.setVisibility(GONE);
            listLayout.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(this);
        } else {
            // Hiding leaves listLayout as it is; showItemControls decides it.
            seekLayout.setVisibility(GONE);
            waitText.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            progressText.setVisibility(GONE);
            closeButton.setVisibility(GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // Outside edit mode, every click, whatever its id, marks the item viewed first.
        if (!editMode) {
            markViewed();
        }
        Audio currentAudio;
        switch (v.getId()) {
            case R.id.list_item_more:
                // The dialog opens only when AppUtils.shouldTriggerClick returns true; context
                // must be a BaseActivity to supply the fragment manager.
                if (AppUtils.shouldTriggerClick()) {
                    AudioMoreDialog.newInstance(audio).show(((BaseActivity) context).getSupportFragmentManager(), null);
                }
                break;
            case R.id.ivPLay:
                if (editMode) {
                    // In edit mode, only the play button marks the item viewed.
                    markViewed();
                }
                currentAudio = PlayerController.getInstance().getCurrentAudio();
                // For an item other than the one playing, the fragment is given the previously
                // current audio before playback switches; the same item just toggles play and
                // pause.
                if (!audio.equals(currentAudio)) {
                    if (itemCheckListener != null) {
                        ((AudioOutputFragment) itemCheckListener).setSelectedAudio(currentAudio);
                        PlayerController.getInstance().playAudio(audio);
                    } else {
                        PlayerController.getInstance().playAudio(audio);
                    }
                } else {
                    PlayerController.getInstance().togglePlay();
                }
                break;
            case R.id.list_item_close:
                Audio item = audio;
                // The cancel dialog receives the item under the "audio" argument key.
                CancelTaskDialog dialog = new CancelTaskDialog();
                Bundle arguments = new Bundle();
                arguments.putParcelable("audio", item);
                dialog.setArguments(arguments);
                dialog.show(((BaseActivity) context).getSupportFragmentManager(), null);
                break;
            case R.id.music_item:
                if (editMode) {
                    // Toggles from audio.position rather than the checkbox, then writes the
                    // checkbox state back so the two stay equal.
                    checkBox.setSelected(audio.position != 1);
                    audio.position = checkBox.isSelected() ? 1 : 0;
                    if (itemCheckListener != null) {
                        ((AudioOutputFragment) itemCheckListener).onViewClicked(audio, checkBox.isSelected(), true);
                    }
                } else {
                    // Outside edit mode, a tap on the row behaves like the play button.
                    currentAudio = PlayerController.getInstance().getCurrentAudio();
                    if (!audio.equals(currentAudio)) {
                        if (itemCheckListener != null) {
                            ((AudioOutputFragment) itemCheckListener).setSelectedAudio(currentAudio);
                            PlayerController.getInstance().playAudio(audio);
                        } else {
                            PlayerController.getInstance().playAudio(audio);
                        }
                    } else {
                        PlayerController.getInstance().togglePlay();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress call in updatePlayState reports fromUser false and
        // so causes no seek.
        if (fromUser) {
            PlayerController.getInstance().player.seekTo(progress);
        }
    }

    /**
     * Has no methods; callers cast it to AudioOutputFragment.
     */
    public interface OnItemCheckListener {

    }
}
