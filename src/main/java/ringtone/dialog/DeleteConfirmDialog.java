/*
 * Confirms deletion of one or more audios passed as the "audioList" argument. On OK, a copy of the
 * list goes to MediaScanner.scanItems. Its callback receives the deleted items, removes each from
 * the audio database by file path, and then has MergeQueue refresh its listeners.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

import audio.AudioConfigLoader;
import app.media2.MediaScanner;
import app.audiodb2.AudioRemover;
import app.audio.player.MergeQueue;
import com.prisario.mix.data.AudioItem;
import ui.dialog.ThemedDialog;

public class DeleteConfirmDialog extends ThemedDialog implements View.OnClickListener {
	public static final int DEFAULT_FLAG = 0;
	public ArrayList<Audio> audioList;

	@Override
	public final void onClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.dialog_button_ok:
				dismiss();
				// With an empty list, OK only closes the dialog and starts no deletion.
				if (!audioList.isEmpty()) {
					BaseActivity activity = this.activity;
					ArrayList<Audio> list = audioList;
					// Deleted audios leave the database too, and the lists showing them refresh.
					MediaScanner.scanItems(AudioConfigLoader.loadConfig(), activity.getApplicationContext(), new ArrayList<AudioItem>(list), deleted -> {
						for (AudioItem item : deleted) {
							new AudioRemover().deleteByPath(item.filePath);
						}
						MergeQueue.getInstance().refreshListeners();
					});
					return;
				}
				return;
			case R.id.dialog_button_cancel:
				dismiss();
				return;
			default:
				return;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			audioList = arguments.getParcelableArrayList("audioList");
		}
		// A missing list becomes an empty one, so the message and the click handler can call size
		// and isEmpty without a null check.
		if (audioList == null) {
			audioList = new ArrayList<>();
		}
		View contentView = inflater.inflate(R.layout.dialog_delete, container, false);
		contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.message)).setText(audioList.size() == 1 ? activity.getString(R.string.confirm_delete, audioList.get(0).getNameWithExtension()) : activity.getString(R.string.confirm_deletes));
		return contentView;
	}
}
