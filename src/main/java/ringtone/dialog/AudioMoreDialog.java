/*
 * Shows an action menu for one audio and routes each tapped item to its action. newInstance stores
 * the Audio in the arguments under "audio". onCreateView reads it back, falling back to
 * Audio.createDefault(), then inflates the menu, wires the listeners and sets the play/pause label
 * from PlayerController state. onClick dismisses the menu first. Each item then starts an
 * activity, calls PlayerController or RingtoneSetter directly, or builds a follow-up dialog that
 * is shown at the end on the same activity's fragment manager.
 */
package ringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import app.audio.player.PlayerController;
import app.common.AudioUtils2;
import audio.ringtone.RingtoneSetter;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import ui.dialog.ThemedDialog;

import java.util.ArrayList;

public class AudioMoreDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Set in onCreateView before any listener is attached, so every onClick branch sees a non-null
     * value.
     */
    public Audio audio;

    /**
     * The audio goes into the arguments rather than a field so it is kept when the fragment is
     * re-created; onCreateView reads the same "audio" key.
     */
    public static AudioMoreDialog newInstance(Audio audio) {
        AudioMoreDialog dialog = new AudioMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", audio);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        // Holds the follow-up dialog chosen by the switch; branches that act directly leave it
        // null, so nothing extra is shown.
        ThemedDialog dialog = null;
        // dismiss runs before the switch for every item, so the menu is gone whatever the branch
        // does next.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item_edit: {
                // Playback is stopped before opening the trimmer, but only if something is
                // currently playing.
                if (PlayerController.getInstance().isPlaying()) {
                    PlayerController.getInstance().stopPlayer();
                }
                Context context = this.activity;
                Intent intent = new Intent(context, AudioTrimActivity.class);
                intent.putExtra("audio", this.audio);
                context.startActivity(intent);
                // Returns instead of breaking because no follow-up dialog exists for this item.
                return;
            }
            case R.id.menu_item_details: {
                dialog = new AudioDetailsDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                dialog.setArguments(bundle);
                break;
            }
            case R.id.menu_item_delete: {
                // The delete dialog takes a list under "audioList", so the single audio is wrapped
                // in a one-element list.
                ArrayList<Audio> list = new ArrayList<>();
                list.add(audio);
                dialog = new DeleteConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("audioList", list);
                dialog.setArguments(bundle);
                break;
            }
            case R.id.menu_item_rename: {
                dialog = new RenameDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                dialog.setArguments(bundle);
                break;
            }
            case R.id.menu_item_share:
                AudioUtils2.shareAudio(this.activity,audio);
                break;
            case R.id.menu_item_senior: {
                dialog = new SetAsDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", audio);
                dialog.setArguments(bundle);
                break;
            }
            case R.id.menu_item_play:
                // Play on a different audio starts it from scratch; on the current audio it
                // toggles, which matches the pause/play label set in onCreateView.
                if (!audio.equals(PlayerController.getInstance().getCurrentAudio())) {
                    PlayerController.getInstance().playAudio(audio);
                } else {
                    PlayerController.getInstance().togglePlay();
                }
                break;
            case R.id.menu_item_set_alarm:
                // The three ringtone items differ only in the type code passed (2, 4 or 8); each
                // sends the audio's mediaId and the host activity.
                RingtoneSetter.requestRingtone(2, audio.mediaId, this.activity, true);
                break;
            case R.id.menu_item_set_notifaction:
                RingtoneSetter.requestRingtone(4, audio.mediaId, this.activity, true);
                break;
            case R.id.menu_item_set_ringtone:
                RingtoneSetter.requestRingtone(8, audio.mediaId, this.activity, true);
                break;
        }
        // Only the details, delete, rename and senior branches set dialog, so only they reach
        // show.
        if (dialog != null) {
            dialog.show(this.activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.audio = args.getParcelable("audio");
        }
        // With no arguments or no "audio" entry, a default Audio is used so the code below can
        // dereference it.
        if (this.audio == null) {
            this.audio = Audio.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_item_more, container, false);
        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_ringtone).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_notifaction).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_alarm).setOnClickListener(this);
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        view.findViewById(R.id.menu_item_senior).setOnClickListener(this);
        // Rename is wired only when the host is AudioOutputActivity; under any other host its row
        // is hidden.
        if (this.activity instanceof AudioOutputActivity) {
            view.findViewById(R.id.menu_item_rename).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_item_rename).setVisibility(android.view.View.GONE);
        }
        view.findViewById(R.id.menu_item_details).setOnClickListener(this);
        view.findViewById(R.id.menu_item_share).setOnClickListener(this);
        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        TextView playText = view.findViewById(R.id.menu_item_play);
        playText.setOnClickListener(this);
        // The label reads pause only when the player is playing this very audio; if another audio
        // is playing, or nothing is, it reads play.
        playText.setText(PlayerController.getInstance().isPlaying() && audio.equals(PlayerController.getInstance().getCurrentAudio()) ? R.string.main_audio_list_pause : R.string.main_audio_list_play);
        TextView title = view.findViewById(R.id.title);
        if (audio != null) {
            title.setText(audio.getNameWithExtension());
        }
        return view;
    }

}
