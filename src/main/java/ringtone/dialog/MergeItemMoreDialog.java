/*
 * Shows a menu for one entry of the merge list and applies the chosen action to that entry.
 * newInstance stores type, index and audio in the arguments. onCreateView reads them back, wires
 * the menu, and shows trim and replace only when type is 2. onClick dismisses the menu first and
 * then acts on the entry. It opens the trimmer with the entry's index, opens VolumeDialog with the
 * index and current volume2, records the index in MergeQueue before launching AudioSelectActivity
 * for a result, or removes the audio from MergeQueue.
 */
package ringtone.dialog;

import app.audio.player.MergeQueue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import ui.dialog.ThemedDialog;

public class MergeItemMoreDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Position of this entry in the merge list. The trimmer, the volume dialog and
     * MergeQueue.selectedIndex all receive it, so they act on the same entry.
     */
    public int index;
    /**
     * Only the value 2 shows the trim and replace items; any other value hides both rows.
     */
    public int type;
    public Audio audio;
    /**
     * onClick only checks it for null and then casts it to AudioMergeActivity, so any listener
     * that is set must be that activity.
     */
    public MergeListener listener;


    public static MergeItemMoreDialog newInstance(int type, int index, Audio audio) {
        MergeItemMoreDialog dialog = new MergeItemMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("index", index);
        bundle.putParcelable("audio", audio);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        BaseActivity activity;
        switch (v.getId()) {
            case R.id.menu_item_trim: {
                Context context = this.activity;
                Intent intent = new Intent(context, AudioTrimActivity.class);
                intent.putExtra("audio", audio);
                // The extras "from" and "index" travel with the audio; index identifies which
                // merge entry is being trimmed.
                intent.putExtra("from", 0);
                intent.putExtra("index", index);
                context.startActivity(intent);
                return;
            }
            case R.id.menu_item_volume: {
                VolumeDialog volumeDialog = new VolumeDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putFloat("volume", audio.volume2);
                // The dialog starts from the entry's current volume2 and gets the index to know
                // which entry to change.
                volumeDialog.setArguments(bundle);
                volumeDialog.show(this.activity.getSupportFragmentManager(), null);
                break;
            }

            case R.id.menu_item_replace: {
                // The index goes into the shared MergeQueue rather than the intent; only type 4
                // and request code 100 travel with the selection request.
                MergeQueue.getInstance().selectedIndex = index;
                activity = this.activity;
                Intent intent = new Intent(activity, AudioSelectActivity.class);
                intent.putExtra("type", 4);
                activity.startActivityForResult(intent, 100);
                break;
            }
            case R.id.menu_item_delete:
                // volume2 is put back to 1 before removal, so the removed audio object keeps no
                // volume change from the merge.
                audio.volume2 = 1;
                MergeQueue.getInstance().addOrRemoveAudio(audio,false);
                // After removal, the activity recomputes its output file name from the adapter's
                // current list.
                if (listener != null) {
                    ((AudioMergeActivity) listener).updateFileName(((AudioMergeActivity) listener).adapter.audioList);
                }
                break;


        }


    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.type = args.getInt("type");
            this.index = args.getInt("index");
            this.audio = args.getParcelable("audio");
        }

        View view = inflater.inflate(R.layout.dialog_merge_item_more, container, false);
        TextView title = view.findViewById(R.id.title);

        view.findViewById(R.id.menu_item_volume).setOnClickListener(this);
        if (type == 2) {
            view.findViewById(R.id.menu_item_trim).setOnClickListener(this);
            view.findViewById(R.id.menu_item_replace).setOnClickListener(this);
        } else {
            view.findViewById(R.id.menu_item_trim).setVisibility(View.GONE);
            view.findViewById(R.id.menu_item_replace).setVisibility(View.GONE);
        }

        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);

        if (audio != null) {
            title.setText(audio.title);
        }
        return view;
    }


    @Override
    public final float getDimAmount() {
        return 0.5f;
    }

    /**
     * Empty marker type; onClick casts the listener to AudioMergeActivity to use it.
     */
    public interface MergeListener {

    }
}
