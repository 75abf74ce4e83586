/*
 * Screen for choosing folders to scan: it browses directories, lets the user tick folders and
 * returns the ticked paths. onBeforeCreate seeds selectedPaths from the "selectPaths" extra.
 * initView builds the toolbar, the list and a FileBrowser that reports each opened folder through
 * onFolderSelected, which swaps the adapter's items. onDone loads per-folder song counts on the IO
 * pool through ScanPathLoader and ScanResultUpdater, and each bound row shows its total from
 * getFolderSummary.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.j_2;
import androidx.work.p_2;

import audio.dj.mixer.music.mixer.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.SelectBox;

import app.browser.FileBrowser;
import app.browser.FileNode;
import app.browser.FolderListener;
import app.browser.FolderNode;
import app.callback.ListenerHolder;
import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.StatusBarUtils;
import app.threads.ExecutorPools;
import app.util.AppUtils;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagTraverser;
import ui.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ScanSettingActivity extends BaseDJMusicActivity implements FolderListener, TagHandler {
    public static final int INITIAL_FLAG = 0;
    public ScanAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public FileBrowser scanner;
    public Toolbar toolbar;
    /**
     * AudioItemSet entries whose descriptions are folder paths; ScanResultUpdater fills it and
     * getFolderSummary reads it.
     */
    public final ArrayList audioSets = new ArrayList();
    /**
     * Insertion-ordered, so the returned list keeps the order in which paths were added, and a
     * path ticked twice is stored once.
     */
    public final LinkedHashSet selectedPaths = new LinkedHashSet();

    public static final class DirectoryFilter extends p_2 {
        @Override
        public final FolderNode k(FolderNode folderNode, File file) {
            // Returns null for plain files and hidden entries. Any other directory becomes a child
            // node of folderNode with its name and absolute path.
            if (!file.isDirectory() || file.isHidden()) {
                return null;
            }
            FolderNode child = new FolderNode(folderNode);
            child.setName(file.getName());
            child.setPath(file.getAbsolutePath());
            return child;
        }
    }

    public final class ScanAdapter extends RecyclerView.Adapter {
        public List<FileNode> items;
        public final LayoutInflater inflater;

        public ScanAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final int getItemCount() {
            return CollectionUtils.size(this.items);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScanItemViewHolder scanItemViewHolder = (ScanItemViewHolder) holder;
            FileNode fileNode = this.items.get(position);
            scanItemViewHolder.item = fileNode;
            // Only folder rows get an icon here; a FolderNode whose icon resource is 0 falls back
            // to the default folder vector.
            if (fileNode.isFolder()) {
                int iconRes = ((FolderNode) scanItemViewHolder.item).iconRes;
                if (iconRes == 0) {
                    iconRes = R.drawable.vector_default_folder;
                }
                ImageView imageView = scanItemViewHolder.icon;
                // Skipped for a destroyed activity, which Glide.with does not accept.
                if (!AppUtils.isActivityDestroyed(imageView.getContext())) {
                    RequestManager requestManager = Glide.with(imageView.getContext());
                    requestManager.getClass();
                    // Clearing the view in Glide first stops a load still pending for this
                    // recycled row from replacing the resource set next.
                    requestManager.clear(imageView);
                    imageView.setImageResource(iconRes);
                }
            }
            // The tick state comes from selectedPaths, not from the holder, so recycled rows show
            // the right state.
            boolean contains = ScanSettingActivity.this.selectedPaths.contains(fileNode.path);
            scanItemViewHolder.checkBox.setSelected(contains);
            scanItemViewHolder.titleView.setText(fileNode.name);
            // Until ScanResultUpdater has filled audioSets this total is 0; rows refresh when the
            // adapter is notified.
            scanItemViewHolder.extraView.setText(ScanSettingActivity.this.getFolderSummary(fileNode.path));
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return ScanSettingActivity.this.new ScanItemViewHolder(this.inflater.inflate(R.layout.activity_scan_setting_list_item, viewGroup, false));
        }
    }

    public final class ScanItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        public final SelectBox checkBox;
        public final ImageView icon;
        public FileNode item;
        public final TextView titleView;
        public final TextView extraView;

        public ScanItemViewHolder(View view) {
            super(view);
            this.checkBox = (SelectBox) view.findViewById(R.id.scan_setting_item_checkbox);
            this.icon = (ImageView) view.findViewById(R.id.scan_setting_item_image);
            this.titleView = (TextView) view.findViewById(R.id.scan_setting_item_title);
            this.extraView = (TextView) view.findViewById(R.id.scan_setting_item_extra);
            this.checkBox.setOnSelectChangedListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override // com.prisario.mix.view.SelectBox.OnSelectChangedListener
        public final void onSelectChanged(boolean byUser, boolean selected) {
            // Only changes flagged byUser touch selectedPaths; all other changes leave it as is.
            if (byUser) {
                if (selected) {
                    ScanSettingActivity.this.selectedPaths.add(this.item.path);
                } else {
                    ScanSettingActivity.this.selectedPaths.remove(this.item.path);
                }
            }
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (this.item.isFolder()) {
                // Saves the current folder's scroll position before opening the child, so
                // onFolderSelected can restore it later when called with restoreScroll true.
                ScanSettingActivity.this.scanner.saveScrollPosition(ScanSettingActivity.this.layoutManager);
                ScanSettingActivity.this.scanner.loadFolder((FolderNode) this.item, false);
            }
        }
    }

    @Override
    public final void applyWindowStyle(j_2 theme) {
        super.applyWindowStyle(theme);
        // Each tagged view under rootView is passed to handleTag on this activity.
        ViewTagTraverser.getInstance().traverseTags(this.rootView, theme, this);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            // Picks one of two subtitle colours depending on theme.v().
            toolbar.setSubtitleTextColor(theme.v() ? -1979711488 : -1275068417);
        }
    }

    @Override
    public final void onFolderSelected(FolderNode folderNode, boolean restoreScroll) {
        // A node without a parent is the top level and is shown with the generic title and no
        // subtitle.
        if (folderNode.parent == null) {
            this.toolbar.setTitle(R.string.scan_specified_folder);
            this.toolbar.setSubtitle((CharSequence) null);
        } else {
            this.toolbar.setTitle(folderNode.name);
            this.toolbar.setSubtitle(folderNode.path);
        }
        ScanAdapter scanAdapter = this.adapter;
        // The adapter shares the folder's own item list; no copy is made.
        scanAdapter.items = folderNode.items;
        scanAdapter.notifyDataSetChanged();
        if (restoreScroll) {
            FileBrowser fileBrowser = this.scanner;
            LinearLayoutManager linearLayoutManager = this.layoutManager;
            // Restores the position saved on currentFolder, not on the folderNode argument.
            FolderNode current = fileBrowser.currentFolder;
            linearLayoutManager.scrollToPositionWithOffset(current.scrollPosition, current.scrollOffset);
        }
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        // The status bar spacer is adjusted only outside landscape.
        if (!this.requestLandscape) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.scan_specified_folder);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                ScanSettingActivity.this.onBackPressed();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        ScanAdapter scanAdapter = new ScanAdapter(getLayoutInflater());
        this.adapter = scanAdapter;
        this.recyclerView.setAdapter(scanAdapter);
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK. The paths are copied into an ArrayList in selection
                // order.
                intent.putExtra("selectPaths", new ArrayList(ScanSettingActivity.this.selectedPaths));
                ScanSettingActivity.this.setResult(-1, intent);
                ScanSettingActivity.this.finish();
            }
        });
        FileBrowser fileBrowser = new FileBrowser(new DirectoryFilter());
        this.scanner = fileBrowser;
        fileBrowser.activity = new ListenerHolder(this, 11);
        fileBrowser.listener = this;
        fileBrowser.loadRoots(this);
        // The receiver registered here is unregistered in onDestroy.
        this.scanner.registerStorageReceiver();
        // Starts the background load of folder song counts.
        onDone();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public final boolean onBeforeCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("selectPaths");
            if (stringArrayListExtra != null) {
                // Seeded before super.onBeforeCreate, so the selection exists before any row binds.
                this.selectedPaths.addAll(stringArrayListExtra);
            }
        }
        return super.onBeforeCreate(bundle);
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        // When reloadCurrent returns true the back press is consumed and the activity stays open;
        // otherwise the default back handling finishes it.
        if (this.scanner.reloadCurrent()) {
            return;
        }
        super.onBackPressed();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        FileBrowser fileBrowser = this.scanner;
        // scanner is null if initView never ran.
        if (fileBrowser != null) {
            fileBrowser.unregisterStorageReceiver();
        }
        super.onDestroy();
    }

    @Override
    public final boolean handleTag(View view, j_2 theme, Object tag) {
        // Only views tagged "scanButton" are styled; returning false leaves other tags unhandled
        // here.
        if (!"scanButton".equals(tag)) {
            return false;
        }
        // 4 dp and 1.5 dp are converted to pixels for the current density before the ripple
        // background is built.
        int dpToPx = DensityUtils.dpToPx(view.getContext(), 4.0f);
        int dpToPx2 = DensityUtils.dpToPx(view.getContext(), 1.5f);
        view.setBackground(DrawableUtils.createStrokedRipple(dpToPx, dpToPx2, theme.o(), 0, theme.n()));
        // A view tagged "scanButton" must be a TextView, or this cast throws ClassCastException.
        TextView textView = (TextView) view;
        textView.setTextColor(theme.l());
        return true;
    }

    @Override
    public final void onDone() {
        // The IO thread does not touch audioSets; ScanPathLoader posts its result back to the UI
        // thread.
        ExecutorPools.getIoPool().execute(new ScanPathLoader(this));
    }

    /**
     * Sums the song counts of every set whose description is path or lies under it, so nested
     * subfolders are counted too.
     */
    private String getFolderSummary(String path) {
        int count = 0;
        // Adding the separator stops a sibling such as "/sdcard/Music2" from matching
        // "/sdcard/Music". Example: path "/sdcard/Music" with sets "/sdcard/Music/" (10 songs),
        // "/sdcard/Music/Rock/" (5) and "/sdcard/Music2/" (3) gives 15.
        String prefix = path.endsWith(File.separator) ? path : path + File.separator;
        for (AudioItemSet audioItemSet : (ArrayList<AudioItemSet>) this.audioSets) {
            String description = audioItemSet.description;
            if (description != null && (description.equals(path) || description.startsWith(prefix))) {
                count += audioItemSet.itemCount;
            }
        }
        ResourceCache.ResourceHolder holder = ResourceCache.holder;
        // Resources are fetched lazily from the tracked application when the shared holder has
        // none yet.
        if (holder.resources == null) {
            holder.resources = ActivityTracker.getInstance().application.getResources();
        }
        // Right-to-left layouts put the count after the label
        if (holder.resources.getConfiguration().getLayoutDirection() == 1) {
            StringBuilder builder = new StringBuilder();
            if (holder.resources == null) {
                holder.resources = ActivityTracker.getInstance().application.getResources();
            }
            builder.append(holder.resources.getQuantityString(R.plurals.plurals_song, count));
            builder.append(" ");
            builder.append(count);
            return builder.toString();
        }
        // Otherwise the count comes first, then a space and the plurals_song quantity string
        // chosen for that count.
        StringBuilder builder = new StringBuilder();
        builder.append(count);
        builder.append(" ");
        if (holder.resources == null) {
            holder.resources = ActivityTracker.getInstance().application.getResources();
        }
        builder.append(holder.resources.getQuantityString(R.plurals.plurals_song, count));
        return builder.toString();
    }
}
