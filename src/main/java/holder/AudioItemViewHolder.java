package holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.audio.player.MergeQueue;
import app.audio.player.PlayerController;
import app.headset.util.TimeUtils;
import app.util.AppUtils;
import audio.ringtone.AudioUtils2;
import ringtone.dialog.AudioMoreDialog;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.SimplePlayImage;

/**
 * A row of the ringtone maker's audio lists. The cover plays or pauses the audio; a tap on the row
 * depends on the list's type: 1 opens the trim screen, TYPE_QUEUE (the convert queue) plays the
 * audio, 4 (the merge screen's Replace) puts the audio in the chosen track's place, any other
 * type adds the audio to or removes it from the selection queue (MergeQueue).
 * The menu button opens the audio's menu, or in the convert queue removes the audio from it.
 * While the audio plays, the progress views show its position.
 */
public class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /** Type of the convert screen's queue list. */
    public static final int TYPE_QUEUE = 100;

    public final BaseActivity activity;
    public final int type;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView menuView;
    public final ImageView checkView;
    public final SimplePlayImage stateView;
    public final View progressLayout;
    public final ProgressBar progressBar;
    public final TextView positionText;
    public final TextView durationText;
    public Audio audio;

    public AudioItemViewHolder(View itemView, BaseActivity activity, int type) {
        super(itemView);
        this.activity = activity;
        this.type = type;
        imageView = itemView.findViewById(R.id.item_image);
        titleView = itemView.findViewById(R.id.item_title);
        subtitleView = itemView.findViewById(R.id.item_subtitle);
        menuView = itemView.findViewById(R.id.item_menu);
        checkView = itemView.findViewById(R.id.list_item_checkbox);
        stateView = itemView.findViewById(R.id.item_state);
        progressLayout = itemView.findViewById(R.id.play_layout);
        progressBar = itemView.findViewById(R.id.progress);
        positionText = itemView.findViewById(R.id.current_time);
        durationText = itemView.findViewById(R.id.item_duration);
        itemView.setOnClickListener(this);
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }
        if (menuView != null) {
            menuView.setOnClickListener(this);
        }
    }

    /**
     * Shows audio; the part of the title matching filterText is drawn in highlightColor.
     */
    public void bind(Audio audio, String filterText, int highlightColor) {
        this.audio = audio;
        String title = audio.getNameWithExtension();
        titleView.setText(filterText != null
                ? AudioUtils2.highlightKeyword(highlightColor, title, filterText.toLowerCase())
                : title);
        if (subtitleView != null) {
            subtitleView.setText(TimeUtils.formatDuration(audio.durationMs) + " | " + AudioUtils2.getTypeLabel(activity, audio));
        }
        if (checkView != null) {
            boolean selectable = type != 1 && type != TYPE_QUEUE;
            checkView.setVisibility(selectable ? View.VISIBLE : View.GONE);
            checkView.setSelected(selectable && MergeQueue.getInstance().audios.contains(audio));
        }
        if (progressBar != null) {
            progressBar.setMax(Math.max(1, audio.durationMs));
        }
        PlayerController controller = PlayerController.getInstance();
        setPlayState(audio.equals(controller.getCurrentAudio()), controller.player.atStart, controller.isPlaying());
    }

    /**
     * current: this row's audio is the player's; atStart: it has not started playing yet.
     */
    public void setPlayState(boolean current, boolean atStart, boolean playing) {
        boolean active = current && !atStart;
        imageView.setImageResource(active && playing ? R.drawable.vector_main_pause : AppUtils.getQualityIcon(audio));
        if (stateView != null) {
            stateView.setVisibility(active ? View.VISIBLE : View.GONE);
            if (stateView.animating != (active && playing)) {
                stateView.animating = active && playing;
                stateView.invalidate();
            }
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (audio == null) {
            return;
        }
        if (v == menuView) {
            if (type == TYPE_QUEUE) {
                MergeQueue.getInstance().addOrRemoveAudio(audio, false);
            } else {
                AudioMoreDialog.newInstance(audio).show(activity.getSupportFragmentManager(), null);
            }
        } else if (v == imageView || type == TYPE_QUEUE) {
            togglePlay();
        } else if (type == 1) {
            if (PlayerController.getInstance().isPlaying()) {
                PlayerController.getInstance().stopPlayer();
            }
            Intent intent = new Intent(activity, AudioTrimActivity.class);
            intent.putExtra("audio", audio);
            activity.startActivity(intent);
        } else if (type == 4) {
            // Replace on the merge screen: the audio takes the chosen track's place.
            MergeQueue.getInstance().replaceSelected(audio);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            MergeQueue queue = MergeQueue.getInstance();
            boolean add = !queue.audios.contains(audio);
            queue.addOrRemoveAudio(audio, add);
            if (checkView != null) {
                checkView.setSelected(add);
            }
        }
    }

    private void togglePlay() {
        PlayerController controller = PlayerController.getInstance();
        if (audio.equals(controller.getCurrentAudio())) {
            controller.togglePlay();
        } else {
            controller.playAudio(audio);
        }
    }
}
