/*
 * Browses storage for audio: loadFiles builds the entry list, showFiles pushes it to a
 * FolderFragment2 and extends its breadcrumb bar, and openItem reacts to a tapped entry. A null
 * currentDir means the storage-root list is shown, and openItem then indexes storagePaths;
 * otherwise it indexes items. Entering a directory hands it to the fragment's executeAsync and
 * pushes the scroll index onto the front of scrollHistory, which showFiles pops when
 * restorePending is set. A tapped audio file plays, toggles or opens the trim screen; missing
 * entries, directories, unknown files and the trim screen all stop current playback first.
 */
package filebrowser;

import app.audio.player.PlayerController;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.FolderPathPathView;
import com.lb.library.storage.StorageHelper;

import audio.ringtone.AudioUtils2;
import audio.ringtone.FileNameComparator;
import audio.ringtone.PathUtils;
import audio.ringtone.TrackNameComparator;

import app.audiodb2.AudioReader;
import app.headset.util.FileUtils;
import app.headset.util.ToastUtils;
import app.model.FileItem;
import app.ui.list.FolderFragment2;
import app.ui.list.ScrollToPositionTask;

import dialog.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileNavigator {
    /**
     * Null means the storage-root list is shown; openItem may leave it pointing at a file, and
     * showFiles and loadFiles both step to the parent of a non-directory.
     */
    public File currentDir;
    public Context context;
    /**
     * Root paths from the last root-level loadFiles; openItem maps a position to one of them while
     * currentDir is null.
     */
    public final ArrayList<String> storagePaths = new ArrayList<>();
    public Listener listener;
    public final ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Stack of saved scroll positions with the newest at index 0: openItem inserts there and
     * showFiles removes from there.
     */
    public final ArrayList scrollHistory = new ArrayList<>();
    /**
     * When true, showFiles restores its scroll position from scrollHistory; openItem clears it on
     * every tap.
     */
    public boolean restorePending;
    /**
     * Read once at construction; entries 0 and 1 are compared with the first breadcrumb path to
     * swap the folder name for a storage label.
     */
    public final ArrayList storageRoots;

    public FileNavigator(BActivity context) {
        this.context = context;
        this.storageRoots = StorageHelper.getStoragePaths(context);
    }

    /**
     * Stops the shared player only when it reports playing.
     */
    public static void stopPlayback() {
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().stopPlayer();
        }
    }

    /**
     * Shows list for dir in the listener fragment; b set to true suppresses adding a breadcrumb
     * segment. The scroll position starts at 0, the top of the list.
     */
    public final void showFiles(ArrayList<FileItem> list, File dir, boolean b) {
        this.items.clear();
        this.items.addAll(list);
        for (FileItem item : list) {
            if (item != null && item.checked) {
                break;
            }
        }
        this.currentDir = dir;
        int position = 0;
        boolean rollback = this.restorePending;
        // Restoring pops the newest saved position; a saved 12 with only 5 items falls back to 0,
        // while any value up to the list size is kept.
        if (rollback) {
            int size = this.items.size();
            if (this.scrollHistory.size() > 0) {
                position = (int) this.scrollHistory.get(0);
                this.scrollHistory.remove(0);
            }

            if (position > size) {
                position = 0;
            }
        }

        boolean rootFlag = false;
        // A null dir means the root list; a file is replaced by its parent and position -1 skips
        // the scroll.
        if (this.currentDir == null) {
            rootFlag = true;
        } else if (!this.currentDir.isDirectory()) {
            this.currentDir = this.currentDir.getParentFile();
            position = -1;
        }
        // Every UI step casts the listener to FolderFragment2, so any other Listener
        // implementation fails here with ClassCastException.
        if (this.listener != null) {
            ((FolderFragment2) this.listener).adapter.items = this.items;
            ((FolderFragment2) this.listener).adapter.notifyDataSetChanged();
            ((FolderFragment2) this.listener).adapter.setPlayingPath(PlayerController.getInstance().getCurrentAudio().path);
            // The empty view follows the adapter's data count after the new items are set.
            if (((FolderFragment2) this.listener).adapter.getDataCount() == 0) {
                ((FolderFragment2) this.listener).emptyController.showEmpty();
            } else {
                ((FolderFragment2) this.listener).emptyController.hideEmpty();
            }
            // The scroll is posted to the RecyclerView's message queue, so it runs after the
            // current adapter update finishes.
            if (position >= 0) {
                ((FolderFragment2) this.listener).recyclerView.post(new ScrollToPositionTask((FolderFragment2) this.listener, position));
            }

            FolderFragment2 fragment = (FolderFragment2) this.listener;
            File shownDir = this.currentDir;
            int pathVisibility = View.VISIBLE;
            // The breadcrumb bar and tree line are hidden only when the root list is shown and the
            // path view is already in its root state; otherwise the bar stays visible.
            if (rootFlag && fragment.folderPathView.atRoot) {
                fragment.folderPathView.removeAllViews();
                pathVisibility = View.GONE;
                fragment.folderPathView.setVisibility(View.GONE);
            } else {
                fragment.folderPathView.setVisibility(View.VISIBLE);
                // A segment is added only when b is false and the last segment's path differs, so
                // showing the same folder again does not duplicate it.
                if (!b && (fragment.folderPathView.getLastPathName() == null || !fragment.folderPathView.getLastPathName().equals(shownDir.getPath()))) {
                    FolderPathPathView pathView = fragment.folderPathView;
                    String path = shownDir.getPath();
                    String name;
                    // Only for the first segment is the path matched against storageRoots; a match
                    // with entry 0 or 1 uses the storage or SD label, anything else the folder
                    // name.
                    if (fragment.folderPathView.getChildCount() == 0) {
                        // The first segment shows the storage label instead of the folder name
                        FileNavigator navigator = fragment.folderLoader;
                        ArrayList roots = navigator.storageRoots;
                        if (roots != null && roots.size() > 0 && roots.get(0) != null && ((String) roots.get(0)).equals(path)) {
                            name = navigator.context.getResources().getString(R.string.storage_tip);
                        } else if (roots != null && roots.size() > 1 && roots.get(1) != null && ((String) roots.get(1)).equals(path)) {
                            name = navigator.context.getResources().getString(R.string.sd_storage_tip);
                        } else {
                            name = new File(path).getName();
                        }
                    } else {
                        name = new File(path).getName();
                    }
                    pathView.atRoot = false;
                    View textView = pathView.getTextView();
                    TextView pathText = (TextView) textView.findViewById(R.id.path_text);
                    // The segment keeps its full path as tag, and the path view itself is its
                    // click listener.
                    pathText.setTag(path);
                    pathText.setText(name);
                    textView.setOnClickListener(pathView);
                    pathView.addView(textView);
                    FolderPathPathView updatedPathView = fragment.folderPathView;
                    // Back state is set while the bar holds at most one segment.
                    updatedPathView.setBackState(updatedPathView.getChildCount() <= 1);
                }
            }
            fragment.treeLine.setVisibility(pathVisibility);
        }
    }

    /**
     * position indexes storagePaths at the root and items elsewhere; an out-of-range position
     * returns with nothing changed. currentDir is updated before the checks, so it keeps pointing
     * at whatever was tapped, even a missing or audio file.
     */
    public final void openItem(int position, int scrollIndex, boolean trimMode) {
        this.restorePending = false;
        if (this.currentDir == null) {

            if (position >= this.storagePaths.size()) {
                return;
            }

            this.currentDir = new File(this.storagePaths.get(position));
        } else {
            if (position >= this.items.size()) {
                return;
            }

            this.currentDir = this.items.get(position).file;
        }

        // A vanished entry triggers a toast and an async reload of its parent folder.
        if (!this.currentDir.exists()) {
            stopPlayback();
            if (this.listener != null) {
                File file = new File(this.currentDir.getParent());
                BaseFragment fragment = (FolderFragment2) this.listener;
                AppCompatActivity activity = fragment.activity;
                ToastUtils.showOnMain(activity, 1, activity.getResources().getString(R.string.source_not));
                fragment.executeAsync(new Pair<>(file, Boolean.FALSE));
            }
            return;
        }
        if (this.currentDir.isDirectory()) {
            stopPlayback();
            if (this.listener != null) {
                ((FolderFragment2) this.listener).executeAsync(new Pair<>(this.currentDir, Boolean.FALSE));
            }

            // The scroll index is pushed only for directories, so each pop in showFiles matches
            // one level entered.
            this.scrollHistory.add(0, scrollIndex);
            return;
        }
        // A file is opened only if AudioReader finds an Audio for its exact path.
        Audio audio = AudioReader.getInstance().findByPath(this.currentDir.getPath());
        if (audio == null) {
            stopPlayback();
            ToastUtils.showOnMain(this.context, 1, this.context.getString(R.string.invalid_file));
            return;
        }
        // Tapping the audio that is already current toggles play; another audio starts playing. In
        // trim mode playback stops and the Audio is passed to AudioTrimActivity under the "audio"
        // extra.
        if (!trimMode) {
            if (audio.equals(PlayerController.getInstance().getCurrentAudio())) {
                PlayerController.getInstance().togglePlay();
            } else {
                PlayerController.getInstance().playAudio(audio);
            }
        } else {
            stopPlayback();
            Context context = this.context;
            Intent intent = new Intent(context, AudioTrimActivity.class);
            intent.putExtra("audio", audio);
            context.startActivity(intent);
        }
    }

    /**
     * The root list is built when either the field or the argument is null, so even a non-null
     * argument yields roots while the field is null.
     */
    public final ArrayList<FileItem> loadFiles(File currentDir) {
        ArrayList<FileItem> fileItems = new ArrayList<>();
        if (this.currentDir == null || currentDir == null) {
            this.storagePaths.clear();
            // Roots are re-read on each root load; if none are found, the external storage
            // directory becomes the single root.
            this.storagePaths.addAll(StorageHelper.getStoragePaths(this.context));
            if (this.storagePaths.isEmpty()) {
                this.storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }

            for (String path : this.storagePaths) {
                File file = new File(path);
                FileItem fileItem = new FileItem();
                fileItem.file = file;
                fileItem.checked = true;
                fileItems.add(fileItem);
            }
        } else {
            if (!currentDir.isDirectory()) {
                currentDir = currentDir.getParentFile();
            }
            int sortMode = PathUtils.DEFAULT_INDEX;
            ArrayList<FileItem> sortedItems = new ArrayList<>();
            ArrayList<FileItem> formatItems = new ArrayList<>();
            ArrayList<FileItem> folderItems = new ArrayList<>();
            if (currentDir != null) {
                File[] files = currentDir.listFiles();
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        // Dot-prefixed entries are skipped; files are kept only when their
                        // extension passes AudioUtils2.isReservedName, while all folders are kept.
                        if (f != null && !f.getName().startsWith(".")) {
                            if (!f.isDirectory()) {
                                String ext = FileUtils.getExtension(f.getAbsolutePath(), false);
                                if (AudioUtils2.isReservedName(ext)) {
                                    FileItem file1 = new FileItem();
                                    file1.file = f;
                                    f.length();
                                    formatItems.add(file1);
                                }
                            } else {
                                FileItem file1 = new FileItem();
                                file1.file = f;
                                folderItems.add(file1);
                            }
                        }
                    }

                    // Folders come first, each group sorted by its own comparator; an empty or
                    // unlistable directory yields an empty list.
                    Collections.sort(formatItems, new FileNameComparator());
                    Collections.sort(folderItems, new TrackNameComparator());
                    sortedItems.addAll(folderItems);
                    sortedItems.addAll(formatItems);
                }
            }
            fileItems.addAll(sortedItems);
        }

        return fileItems;
    }

    /**
     * Marker type with no methods; the shown code casts it to FolderFragment2 before any use.
     */
    public interface Listener {
    }
}
