/*
 * Shows a browsable tree of storage folders, listing subfolders and audio files in a RecyclerView.
 * A FileBrowser presenter, built with FolderScanTask to decide which files become nodes, loads
 * either the roots or a pending folder. Results reach onFolderSelected, which swaps the adapter's
 * list, switches between list and empty view, and sets the scroll position. Tapping a folder saves
 * the scroll on the presenter and loads that folder. Tapping a file either resolves it on the IO
 * pool through OpenAudioItemTask or opens an AudioSourceMenu, depending on
 * activity.isDefaultPlayer(). The storage receiver is registered at the end of onViewReady and
 * unregistered in onDestroy.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.audiomenu.AudioSourceMenu;
import app.browser.FileBrowser;
import app.browser.FileNode;
import app.browser.FolderListener;
import app.browser.FolderNode;
import app.browser.RootNode;
import app.headset.util.CollectionUtils;
import app.headset.util.FileUtils;
import app.headset.util.StatusBarUtils;
import app.threads.ExecutorPools;
import app.ui.base.MusicFragment;
import audio.ringtone.AudioUtils2;

import com.prisario.mix.view.MusicRecyclerView;

import ui.LoadingView;
import ui.UiUtils;

import app.mixer.panel.MethodCall;

import java.io.File;
import java.util.List;

public class AudioFolderFragment extends MusicFragment implements FolderListener {

	public static final int INITIAL_VALUE = 0;

	public MusicRecyclerView recyclerView;
	public FolderAdapter adapter;
	public LoadingView emptyStateHelper;
	public LinearLayoutManager layoutManager;
	public Toolbar toolbar;
	public FileBrowser presenter;
	/**
	 * Folder to open instead of the roots on the next onViewReady; it is cleared there, so it
	 * applies only once.
	 */
	public FolderNode pendingDirectory;

    /**
     * Saves the list scroll under the class's simple name, which is the key onFolderSelected
     * restores from, and returns a MethodCall holding the presenter's current folder.
     */
    @Override
    public final MethodCall getController() {
        UiUtils.saveScrollPosition(recyclerView, getClass().getSimpleName());
        return new MethodCall(getClass(), new Object[]{presenter.currentFolder});
    }

	/**
	 * One list row. Both the row and its menu button send clicks to onClick, which acts on the
	 * FileNode that onBindViewHolder stored in item.
	 */
	public final class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView titleView;
		public final ImageView iconView;
		public final ImageView menuButton;
		public FileNode item;

		public AudioItemViewHolder(View view) {
			super(view);
			iconView = view.findViewById(R.id.item_image);
			titleView = view.findViewById(R.id.item_title);
			menuButton = view.findViewById(R.id.item_menu);
			menuButton.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public final void onClick(View v) {
			boolean isFolder = item.isFolder();
			if (isFolder) {
				// Stored before leaving the folder; onFolderSelected reads it back from the
				// current folder's scrollPosition and scrollOffset when restoreScroll is true.
				presenter.saveScrollPosition(layoutManager);
				presenter.loadFolder((FolderNode) item, false);
			} else {
				FileNode file = item;
				// As default player, the file is resolved off the main thread and handed to the
				// activity; otherwise a menu anchored to this row's menu button is shown.
				if(activity.isDefaultPlayer()){
					ExecutorPools.getIoPool().execute(new OpenAudioItemTask(AudioFolderFragment.this, file));
				}else{
					new AudioSourceMenu(activity, file).show2(menuButton);
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		// presenter is only assigned in onViewReady, so it can still be null here.
		if (presenter != null)
			presenter.unregisterStorageReceiver();
		super.onDestroy();
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_audio_folder;
	}

	@Override
	public final void goBack() {
		// A true result means the browser handled the back step itself, so the fragment is not
		// popped.
		if (presenter.reloadCurrent()) {
			return;
		}
		super.goBack();
	}

	@Override
	public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		if (!activity.isRequestLandscape()) {
			StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
		}

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.directory);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				goBack();
			}
		});
		recyclerView = view.findViewById(R.id.recyclerview);
		layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FolderAdapter(getLayoutInflater());
		recyclerView.setAdapter(adapter);

		ViewStub emptyView = view.findViewById(R.id.layout_list_empty);
		emptyStateHelper = new LoadingView(recyclerView, emptyView);

		// The listener is set before the first load call, so the results of that load can reach
		// onFolderSelected.
		presenter = new FileBrowser(new FolderScanTask());
		presenter.listener = this;
		if (pendingDirectory == null) {
			presenter.loadRoots(activity);
		} else {
			// Clearing it after use makes a later view rebuild start from the roots again.
			presenter.loadFolder(pendingDirectory, false);
			pendingDirectory = null;
		}
		presenter.registerStorageReceiver();
	}

	/**
	 * Replaces the adapter's whole list with folder.items and redraws it, then picks the list or
	 * the empty view from the new count. Root folders get the generic title and no subtitle;
	 * deeper folders show their name and full path.
	 */
	@Override
	public final void onFolderSelected(FolderNode folder, boolean restoreScroll) {
		// A folder without parent is the storage root level
		if (folder.parent == null) {
			toolbar.setTitle(R.string.directory);
		} else {
			toolbar.setTitle(folder.name);
		}
		toolbar.setSubtitle(folder.parent == null ? null : folder.path);

		adapter.items = folder.items;
		adapter.notifyDataSetChanged();
		if (adapter.getItemCount() > 0) {
			emptyStateHelper.showList();
		} else {
			emptyStateHelper.showEmpty();
		}
		// true returns to the position saved on the current folder; false starts a newly opened
		// folder at the top.
		if (restoreScroll) {
			FolderNode current = presenter.currentFolder;
			layoutManager.scrollToPositionWithOffset(current.scrollPosition, current.scrollOffset);
		} else {
			layoutManager.scrollToPosition(0);
		}
		UiUtils.restoreScrollPosition(recyclerView, getClass().getSimpleName());
	}

	// Keeps visible folders and audio files only
	public static final class FolderScanTask extends androidx.work.p_2 {
        /**
         * Maps one file to a node, or returns null to drop it. Hidden entries are always dropped
         * and directories become FolderNode. A plain file becomes a RootNode only when its
         * extension passes AudioUtils2.isReservedName. Every kept node gets the file's name and
         * absolute path.
         */
        @Override
		public final FolderNode k(FolderNode parent, File file) {
			if (!file.isHidden()) {
				FolderNode node = null;
				if (file.isDirectory()) {
					node = new FolderNode(parent);
				} else {
					String ext = FileUtils.getExtension(file.getName(), false);
					if (AudioUtils2.isReservedName(ext)) {
						node = new RootNode(parent);
					}
				}
				if (node != null) {
					node.setName(file.getName());
					node.setPath(file.getAbsolutePath());
					return node;
				}
			}
			return null;
		}
    }

	/**
	 * Its items field is a list reference that onFolderSelected replaces wholesale before calling
	 * notifyDataSetChanged.
	 */
	public final class FolderAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {
		public final LayoutInflater inflater;
		public List<FileNode> items;

		public FolderAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public final AudioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new AudioItemViewHolder(inflater.inflate(R.layout.fragment_audio_folder_item, parent, false));
		}

		@Override
		public final int getItemCount() {
			return CollectionUtils.size(items);
		}

        @Override
		public final void onBindViewHolder(AudioItemViewHolder holder, int position) {
			FileNode item = items.get(position);
			holder.item = item;

			// 0 means no custom icon. A file always gets the default music icon; a folder keeps
			// its own iconRes unless that is 0, in which case it gets the default folder icon.
			int iconRes = 0;
			if(item.isFolder()) {
				iconRes = ((FolderNode) item).iconRes;
			}
			if (iconRes == 0) {
				iconRes = item.isFolder() ? R.drawable.vector_default_folder : R.drawable.vector_default_music;
			}
			holder.iconView.setImageResource(iconRes);
			holder.titleView.setText(item.name);

			// In default-player mode the menu button is hidden on every row, because a file tap
			// then opens the file directly; otherwise only files show it.
			if(activity.isDefaultPlayer()){
				holder.menuButton.setVisibility(View.GONE);
			}else{
				holder.menuButton.setVisibility(item.isFolder() ? View.GONE : View.VISIBLE);
			}
		}
	}
}
