/*
 * Asks for confirmation on one or more audio items and, on OK, hands them to
 * MediaScanner.scanItems with a ListenerHolder bound to the activity. Items arrive in the
 * arguments either as a list or as a single item. The message names the title for one item and
 * gives the count for several.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import app.headset.util.CollectionUtils;
import app.media2.MediaScanner;
import app.ui.base.ThemedDialogFragment;
import app.callback.ListenerHolder;

public class AudioItemDeleteDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Items taken from the arguments in onCreateView; onClick passes this same list on unchanged.
     */
    public ArrayList items;

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A list under KEY_AUDIO_ITEMS wins over a single item under KEY_AUDIO_ITEM, which is
            // wrapped in a one-element list. The message below reads items, so one of the two keys
            // must be present.
            if (args.containsKey("KEY_AUDIO_ITEMS")) {
                items = args.getParcelableArrayList("KEY_AUDIO_ITEMS");
            } else if (args.containsKey("KEY_AUDIO_ITEM")) {
                items = CollectionUtils.singletonList((AudioItem) args.getParcelable("KEY_AUDIO_ITEM"));
            }
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_delete, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView messageText = view.findViewById(R.id.message);
        // One item shows its title through delete_file_tip; three items show delete_x_songs with
        // the number 3.
        messageText.setText(items.size() == 1 ? activity.getString(R.string.delete_file_tip, ((AudioItem) items.get(0)).title) : activity.getString(R.string.delete_x_songs, items.size()));
        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // The dialog closes before the scan starts, and the scan gets the application context
            // along with the activity-bound listener.
            dismiss();
            BaseActivity context = activity;
            ArrayList audioItems = items;
            Context applicationContext = context.getApplicationContext();
            ListenerHolder listener = new ListenerHolder(context, 7);
            MediaScanner.scanItems(MediaScanner.applySettings(), applicationContext, audioItems, listener);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public final void show(@NonNull FragmentManager manager, String tag) {
        // The tag argument is ignored, so this dialog is always registered under the same fixed
        // tag.
        super.show(manager, "DialogAudioItemDelete");
    }
}
