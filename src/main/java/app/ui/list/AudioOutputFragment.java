/*
 * Lists output audio rows from the local audio database and lets the user select them, play them
 * and watch their conversion. doInBackground queries the audio table by output type, and onResult
 * installs such a list in the inner AudioAdapter, recounts selectable rows and syncs the host
 * activity's toolbar and the empty view. Playback callbacks from the PlayerController singleton
 * and conversion callbacks from the ConvertManager singleton update single rows through payloads
 * instead of full rebinds. Selection state lives in selectedAudios and selectableCount, which the
 * row check callback, the select-all box and the bottom bar labels all share. The host must be an
 * AudioOutputActivity, since results and clicks cast the activity to it.
 */
package app.ui.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.AudioOutputItemView;

import app.audio.player.PlayerController;
import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioReader;
import app.audiodb2.AudioUpdater;
import app.common.AudioUtils2;
import app.convert.ConvertManager;
import app.headset.util.CollectionUtils;
import app.headset.util.TimeUtils;
import app.ringtone.AudioProgressEvent;
import app.ringtone.AudioStateEvent;
import app.util.AppUtils;
import app.viewtag.ViewTagScanner;

import view.EmptyViewController;
import ui.dialog.PlaybackListener;
import ui.dialog.RegisteredDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioOutputFragment extends RegisteredDialog implements PlaybackListener, ConvertManager.TaskListener, AudioOutputItemView.OnItemCheckListener, View.OnClickListener {
	public AudioAdapter adapter;
	/**
	 * Checked audios in the order they were checked; null until the first check, and kept across
	 * reloads so onResult can re-mark them. Membership is decided by Audio.equals.
	 */
	public ArrayList<Audio> selectedAudios;
	public ImageView selectAllBox;
	public EmptyViewController emptyHelper;
	public View selectBar;
	public TextView countText;
	public TextView sizeText;
	/**
	 * Read from the "type" argument: 0 lists output types 1, 2, 3, 5 and 6, and any other value
	 * lists output type 4.
	 */
	public int type = 0;
	/**
	 * Number of rows that can be checked, recomputed on each result; the select-all box turns on
	 * when selectedAudios reaches this number.
	 */
	public int selectableCount = 0;
	/**
	 * Rows shown when a delete was confirmed.
	 */
	public int cachedCount;

	/**
	 * Unregisters from both singletons so they stop calling back into this fragment once it is
	 * destroyed.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		PlayerController.getInstance().removeListener(this);
		ConvertManager.getInstance().listeners.remove(this);
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_audio_output;
	}

	@Override
	public final void onViewReady(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			type = arguments.getInt("type", type);
		}
		contentView.findViewById(R.id.recyclerview_layout).setBackgroundColor(Color.TRANSPARENT);
		selectBar = contentView.findViewById(R.id.select_layout);
		sizeText = contentView.findViewById(R.id.select_size);
		countText = contentView.findViewById(R.id.select_count);
		sizeText = contentView.findViewById(R.id.select_size);
		selectAllBox = contentView.findViewById(R.id.select_checkbox);
		selectAllBox.setOnClickListener(this);

		RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(null);

		adapter = new AudioAdapter(inflater);
		recyclerView.setAdapter(adapter);
		emptyHelper = new EmptyViewController(recyclerView, contentView.findViewById(R.id.layout_list_empty));
		emptyHelper.emptyImageRes = R.drawable.music_empty_image;
		emptyHelper.emptyText = getString(R.string.music_empty);
		// Starts the background load and applies the current player audio before registering for
		// later player and conversion callbacks.
		executeAsync(null);
		onAudioChanged(PlayerController.getInstance().getCurrentAudio());
		PlayerController.getInstance().addListener(this);
		ConvertManager.getInstance().addListener(this);
	}

	@Override
	public final Object doInBackground(Object param) {
		AudioDaoBase dao = AudioReader.getInstance();
		int type = this.type;
		List audios = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Newest rows come first by date; a cursor with no rows leaves the list empty.
			cursor = dao.getDatabase()
					.rawQuery("select * from audio where " + (type == 0
					? "(output_type = 1 or output_type = 2 or output_type =3 or output_type =5 or output_type =6)"
					: "output_type = 4") + " order by date desc", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					audios.add(AudioDaoBase.fromCursor(cursor));
				}
			}
		} catch (Exception e) {
			// a failed query returns the audios read so far
		} finally {
			AppUtils.closeQuietly(cursor);
			dao.release();
		}
		return audios;
	}

	@Override
	public final void onResult(Object param, Object result) {
		selectableCount = 0;
		// A row counts as selectable when channels is 0, or when channels is 2 and the audio is
		// not the one ConvertManager is converting; selectAll and the row binding use the same
		// rule.
		List<Audio> list = (List<Audio>) result;
		if (selectedAudios != null && selectedAudios.size() > 0) {
			for (Audio audio : list) {
				if (selectedAudios.contains(audio)) {
					// Re-marks a reloaded audio as checked with position 1 when an equal audio is
					// still in selectedAudios.
					audio.position = 1;
				}
				if (audio.channels == 0 || (audio.channels == 2 && !ConvertManager.getInstance().getCurrentAudio().equals(audio))) {
					selectableCount++;
				}
			}
		} else {
			for (Audio audio : list) {
				if (audio.channels == 0 || (audio.channels == 2 && !ConvertManager.getInstance().getCurrentAudio().equals(audio))) {
					selectableCount++;
				}
			}
		}
		// After a full rebind, an empty list shows the empty view, rebuilds the toolbar menu
		// through onCreateOptionsMenu (which leaves it clear for zero rows) and hides the select
		// bar. A non-empty list refreshes the menu and reports the selected count. Both menu steps
		// run only when this is the activity's current fragment.
		adapter.audios = list;
		adapter.notifyDataSetChanged();
		if (adapter.getItemCount() == 0) {
			emptyHelper.showEmpty();
			if (((AudioOutputActivity) activity).getCurrentFragment() == this) {
				AudioOutputActivity outputActivity = (AudioOutputActivity) activity;
				outputActivity.getCurrentFragment().onCreateOptionsMenu(outputActivity.toolbar.getMenu(), outputActivity.getMenuInflater());
			}
			selectBar.setVisibility(View.GONE);
		} else {
			if (((AudioOutputActivity) activity).getCurrentFragment() == this) {
				((AudioOutputActivity) activity).refreshToolbarMenu();
				AudioOutputActivity outputActivity = (AudioOutputActivity) activity;
				outputActivity.updateSelectedCount(selectedAudios != null ? selectedAudios.size() : 0);
			}
			emptyHelper.hideEmpty();
		}
	}

	@Override
	public final void onRefresh() {
		executeAsync(null);
	}

	@Override
	public final void onPlayStateChanged(boolean play) {
		PlayerController playerController = PlayerController.getInstance();
		Audio audio = playerController.getCurrentAudio();
		// player.atStart is passed as the prepared flag of the row state.
		boolean prepared = playerController.player.atStart;
		int index;
		// The index is -1 when the list is empty or the playing audio is not in it, and then no
		// row is touched; otherwise only that row gets a state payload.
		if (adapter.getItemCount() <= 0) {
			index = -1;
		} else {
			index = adapter.audios.indexOf(audio);
		}
		if (index != -1) {
			adapter.notifyItemChanged(index, new AudioStateEvent(true, prepared, play));
		}
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onError(Audio audio) {

	}

	@Override
	public final void onProgressChanged(int progress, int duration) {
		PlayerController playerController = PlayerController.getInstance();
		Audio audio = playerController.getCurrentAudio();
		int index;
		if (adapter.getItemCount() <= 0) {
			index = -1;
		} else {
			index = adapter.audios.indexOf(audio);
		}
		if (index != -1) {
			// Playback position payload: for example, progress 65000 of duration 180000 redraws
			// only the seek bar and time text of that row.
			adapter.notifyItemChanged(index, new AudioProgressEvent(duration, progress));
		}
	}

	@Override
	public final void onSuccess(Audio audio) {
		selectAllBox.setSelected(false);
	}

	@Override
	public final void onProgress(Audio audio, int progress) {
		int index;
		if (adapter.getItemCount() <= 0) {
			index = -1;
		} else {
			index = adapter.audios.indexOf(audio);
		}
		if (index != -1) {
			// Conversion progress goes as a bare Integer payload; for example, 42 sets the
			// progress bar to 42 and the text to "42 %".
			adapter.notifyItemChanged(index, Integer.valueOf(progress));
		}
	}

	public final void setSelectedAudio(Audio audio) {
		if (adapter != null) {
			// Only records the index; no row is redrawn here.
			adapter.selectedIndex = adapter.audios.indexOf(audio);
		}
	}

	public final void setSelectMode(boolean selectMode) {
		if (selectMode) {
			// The bar appears only when there are rows, and its labels reset to zero selected out
			// of all rows, for example "0/8".
			if (adapter.getItemCount() > 0) {
				selectBar.setVisibility(View.VISIBLE);
			}
			countText.setText("0/" + adapter.getItemCount());
			sizeText.setText("0 B " + getString(R.string.selectd));
		} else {
			selectBar.setVisibility(View.GONE);
		}
		adapter.selectMode = selectMode;
		// A full rebind makes every row pick up selectMode as its editMode.
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onAudioChanged(Audio audio) {
		// Clears the previous row's highlight with an unselected state payload before locating the
		// new audio. With an empty list the old index is kept.
		int oldIndex = adapter.selectedIndex;
		if (oldIndex != -1) {
			adapter.notifyItemChanged(oldIndex, new AudioStateEvent(false, true, false));
		}
		if (adapter.getItemCount() > 0) {
			adapter.selectedIndex = adapter.audios.indexOf(audio);
		}
		if (adapter.selectedIndex != -1) {
			PlayerController playerController = PlayerController.getInstance();
			adapter.notifyItemChanged(adapter.selectedIndex, new AudioStateEvent(true, playerController.player.atStart, playerController.isPlaying()));
		}
	}

	/**
	 * Adds or removes one audio without duplicates, then refreshes the host count and the bar
	 * labels. Checking sets the select-all box only when updateSelectAll is true and the set
	 * reaches selectableCount, for example on the third of three selectable rows; unchecking
	 * always clears the box.
	 */
	public final void onViewClicked(Audio audio, boolean checked, boolean updateSelectAll) {
		if (selectedAudios == null) {
			selectedAudios = new ArrayList<>();
		}
		if (checked) {
			if (!selectedAudios.contains(audio)) {
				selectedAudios.add(audio);
				if (updateSelectAll && selectedAudios.size() == selectableCount) {
					selectAllBox.setSelected(true);
				}
			}
		} else {
			selectedAudios.remove(audio);
			selectAllBox.setSelected(false);
		}
		// The total size is summed again from all selected audios on every call, and "0 B" is
		// shown when nothing is selected.
		long size = 0;
		for (Audio selectedAudio : selectedAudios) {
			size += selectedAudio.fileSize;
		}
		((AudioOutputActivity) activity).updateSelectedCount(selectedAudios.size());
		countText.setText(selectedAudios.size() + "/" + adapter.getItemCount());
		sizeText.setText((selectedAudios.size() == 0 ? "0 B" : AudioUtils2.formatFileSize(activity, size)) + " " + getString(R.string.selectd));
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.select_checkbox) {
			// Flips the box first, then applies its new state to every selectable row.
			selectAllBox.setSelected(!selectAllBox.isSelected());
			selectAll(selectAllBox.isSelected());
		}
	}

	public final void selectAll(boolean selected) {
		for (Audio audio : adapter.audios) {
			// Rows outside the selectable rule keep their mark. updateSelectAll is false because
			// the box already holds the wanted state.
			if (audio.channels == 0 || (audio.channels == 2 && !ConvertManager.getInstance().getCurrentAudio().equals(audio))) {
				audio.position = selected ? 1 : 0;
				onViewClicked(audio, selected, false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		// After clearing, the normal menu is inflated only when the adapter exists and has rows.
		if (adapter != null && adapter.getItemCount() == 0) menu.clear();
		else if (adapter != null) inflater.inflate(R.menu.menu_activity_audio_output_normal, menu);
	}

	@Override
	public final void onCancel() {
		countText.setText((selectedAudios == null ? 0 : selectedAudios.size()) + "/" + Math.max(0, adapter.getItemCount() - 1));
	}

	public final class AudioAdapter extends RecyclerView.Adapter<ItemViewHolder> {
		public List<Audio> audios;
		public int selectedIndex = -1;
		public boolean selectMode = false;
		public final LayoutInflater inflater;

		public AudioAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(inflater.inflate(R.layout.fragment_audio_output_item, parent, false));
		}

		@Override
		public final void onBindViewHolder(ItemViewHolder holder, int position, List payloads) {
			// Empty payloads mean a full bind. Otherwise each payload updates one part of the row:
			// the play state, the conversion percent or the playback position.
			if (payloads.isEmpty()) {
				onBindViewHolder(holder, position);
			} else {
				for (Object obj : payloads) {
					if (obj instanceof AudioStateEvent) {
						((AudioOutputItemView) holder.itemView).updatePlayState(((AudioStateEvent) obj).selected, ((AudioStateEvent) obj).prepared, ((AudioStateEvent) obj).playing);
					} else if (obj instanceof Integer) {
						((AudioOutputItemView) holder.itemView).progressBar.setProgress((int) obj);
						((AudioOutputItemView) holder.itemView).progressText.setText(obj + " %");
					} else if (obj instanceof AudioProgressEvent) {
						AudioOutputItemView itemView = (AudioOutputItemView) holder.itemView;
						AudioProgressEvent event = (AudioProgressEvent) obj;
						itemView.seekBar.setProgress(event.progress);
						itemView.timeText.setText(TimeUtils.formatDuration(event.progress) + "/" + TimeUtils.formatDuration(event.duration));
					}
				}
			}
		}

		@Override
		public final void onBindViewHolder(ItemViewHolder holder, int position) {
			ViewTagScanner scanner = ViewTagScanner.getInstance();
			scanner.traverseTags(holder.itemView, scanner.getProvider(), null);
			Audio audio = audios.get(position);
			AudioOutputItemView itemView = (AudioOutputItemView) holder.itemView;
			itemView.audio = audio;
			itemView.editMode = selectMode;
			itemView.nameText.setText(audio.getTitle());
			// Rows that are not selectable show progress controls instead of the checkbox and play
			// controls, and skip the rest of the binding.
			if (audio.channels != 0 && (audio.channels != 2 || ConvertManager.getInstance().getCurrentAudio().equals(itemView.audio))) {
				itemView.showItemControls(false);
				itemView.showProgressControls(true);
			} else {
				itemView.showItemControls(true);
				itemView.showProgressControls(false);
				itemView.checkBox.setOnClickListener(itemView);
				if (audio.channels == 2 && !ConvertManager.getInstance().getCurrentAudio().equals(itemView.audio)) {
					// read the duration from the file and store the audio with state 0
					String path = audio.filePath;
					long duration = 0L;
					if (path != null && !path.isEmpty()) {
						MediaMetadataRetriever retriever = null;
						try {
							retriever = new MediaMetadataRetriever();
							retriever.setDataSource(path);
							// extractMetadata can return null, which makes parseLong throw; any
							// failure leaves the duration at 0.
							duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (retriever != null) {
								try {
									retriever.release();
								} catch (IOException e) {
									// release failures are ignored
								}
							}
						}
					}
					audio.durationMs = (int) duration;
					AudioUpdater.getInstance().updateDuration(itemView.audio, audio.durationMs);
					AudioUpdater updater = AudioUpdater.getInstance();
					AudioItem item = itemView.audio;
					ContentValues values = new ContentValues();
					values.put("state", Integer.valueOf(0));
					updater.updateById(item.mediaId, values);
					// Setting channels to 0 makes later binds treat the row as a plain selectable
					// row, so the file is read and the row stored only once.
					itemView.audio.channels = 0;
				}
				itemView.timeText.setText(TimeUtils.formatDuration(audio.durationMs));
				// year picks the type label: 8 gives ring_type_0, 4 gives ring_type_1, 2 gives
				// ring_type_2, and any other value gives ring_type_3.
				int ringType = audio.year;
				int typeRes = ringType == 8 ? R.string.ring_type_0
						: ringType == 4 ? R.string.ring_type_1 : ringType == 2 ? R.string.ring_type_2 : R.string.ring_type_3;
				itemView.sizeText.setText(itemView.context.getString(typeRes));
				itemView.seekBar.setMax(audio.durationMs);
				itemView.seekBar.setOnSeekBarChangeListener(itemView);
				PlayerController playerController = PlayerController.getInstance();
				// Highlights the row when it holds the player's current audio.
				itemView.updatePlayState(audio.equals(playerController.getCurrentAudio()), playerController.player.atStart, playerController.isPlaying());
			}
			((AudioOutputItemView) holder.itemView).setOnItemCheckListener(AudioOutputFragment.this);
		}

		@Override
		public final int getItemCount() {
			return CollectionUtils.size(audios);
		}
	}

	public final class ItemViewHolder extends RecyclerView.ViewHolder {

		public ItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
