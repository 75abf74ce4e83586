/*
 * Shows audio folders in a two-column grid, with a leading cell that stands for all songs.
 * doInBackground groups audio rows with state 0 by their folder column into AudioFolder entries.
 * onResult hands those entries to FolderAdapter and sums their counts into totalCount for the
 * leading cell. Each FolderViewHolder keeps the folder it last bound, which is null for the
 * leading cell, and passes it to AudioSelectActivity.showLibraryFragment when clicked.
 */
package app.ui.list;

import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.mix.view.MusicRecyclerView;

import app.ui.SharedHolders;
import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioReader;
import app.headset.util.CollectionUtils;
import app.util.AppUtils;
import app.viewtag.ViewTagScanner;

import view.EmptyViewController;
import ui.dialog.RegisteredDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends RegisteredDialog {
	public static final int DEFAULT_TYPE = 0;
	public EmptyViewController emptyHelper;
	public FolderAdapter adapter;

	@Override
	public final int getLayoutResId() {
		return R.layout.layout_recyclerview_ringtone;
	}

	@Override
	public final void onViewReady(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
		BaseBundle arguments = getArguments();
		// Without arguments, the shared bundle from SharedHolders is read instead.
		if (arguments == null) {
			arguments = SharedHolders.sharedBundle;
		}
		arguments.getInt("type", 1);

		MusicRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
		recyclerView.setHasFixedSize(true);

		// An existing adapter is kept when the view is rebuilt, together with the folders it
		// already holds.
		if (adapter == null) {
			adapter = new FolderAdapter(inflater);
		}
		recyclerView.setAdapter(adapter);
		emptyHelper = new EmptyViewController(recyclerView, contentView.findViewById(R.id.layout_list_empty));
		emptyHelper.emptyImageRes = R.drawable.folder_empty;
		emptyHelper.emptyText = getString(R.string.folder_null);

		executeAsync(null);
	}

	@Override
	public final void onRefresh() {
		executeAsync(null);
	}

	public final class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
		public List<AudioFolder> folders;
		public int totalCount;
		public final LayoutInflater inflater;

		public FolderAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public final FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new FolderViewHolder(inflater.inflate(R.layout.fragment_folder_audio_item, parent, false));
		}

		@Override
		public final void onBindViewHolder(FolderViewHolder holder, int position) {
			ViewTagScanner scanner = ViewTagScanner.getInstance();
			scanner.traverseTags(holder.itemView, scanner.getProvider(), null);
			// position 0 is the "all songs" entry, folders follow it
			if (position == 0) {
				holder.bind(null, 0);
			} else {
				holder.bind(folders.get(position - 1), position);
			}
		}

		@Override
		public final int getItemCount() {
			// One cell more than there are folders, for the leading entry: 3 folders give 4 cells,
			// and no folders give 1.
			return CollectionUtils.size(folders) + 1;
		}
	}

	public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView titleView, countView;
		public AudioFolder folder;

		public FolderViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.item_title);
			countView = itemView.findViewById(R.id.item_count);
			itemView.setOnClickListener(this);
		}

		public final void bind(AudioFolder folder, int position) {
			this.folder = folder;
			int count;
			if (position == 0) {
				// The leading cell shows the sum of all folder counts.
				count = adapter.totalCount;
				titleView.setText(R.string.main_tab_library);
			} else {
				count = folder.count;
				titleView.setText(folder.name);
			}
			// The singular label is used only for exactly 1; for example, 0 gives "0 songs".
			countView.setText(count + " " + getString(count == 1 ? R.string.song : R.string.songs));
		}

		@Override
		public final void onClick(View v) {
			// Clicks do nothing unless the host is an AudioSelectActivity.
			if (activity instanceof AudioSelectActivity) {
				((AudioSelectActivity) activity).showLibraryFragment(null, folder);
			}
		}
	}

	@Override
	public final Object doInBackground(Object param) {
		AudioDaoBase dao = AudioReader.getInstance();
		List<AudioFolder> folders = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Returns one row per distinct folder path among audio rows with state 0, with
			// count(folder) as its song count.
			cursor = dao.getDatabase().rawQuery("select folder, count(folder) from audio where state = 0 group by folder", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					AudioFolder folder = new AudioFolder();
					folder.path = cursor.getString(0);
					// The shown name is the last path segment; for example, /music/rock becomes
					// rock.
					folder.name = new File(folder.path).getName();
					folder.count = cursor.getInt(1);
					folders.add(folder);
				}
			}
		} catch (Exception e) {
			// a failed query returns the folders read so far
		} finally {
			AppUtils.closeQuietly(cursor);
			dao.release();
		}
		return folders;
	}

	@Override
	public final void onResult(Object param, Object result) {
		adapter.folders = (List<AudioFolder>) result;
		// Resets before summing so a reload does not add to the old total; for example, folders of
		// 5 and 7 songs give 12.
		adapter.totalCount = 0;
		if (!CollectionUtils.isEmpty(adapter.folders)) {
			for (AudioFolder audioFolder : adapter.folders) {
				adapter.totalCount += audioFolder.count;
			}
		}
		adapter.notifyDataSetChanged();
		if (adapter.getItemCount() == 0) {
			emptyHelper.showEmpty();
		} else {
			emptyHelper.hideEmpty();
		}
	}

}
