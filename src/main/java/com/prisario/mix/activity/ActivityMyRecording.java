/*
 * Lists the audio items of one named set, taken from the "folderName" extra or "Output" by
 * default, and offers a selection mode for sharing and deleting them. Loading is a cycle: onDone
 * shows progress and calls startLoading, loadInBackground queries PlaylistManager for the set, and
 * onLoadFinished hands the list to the adapter and switches between empty and list views. The
 * selectMode flag and the selectedItems set are shared by the adapter, each row holder, the header
 * checkbox and the title bar. setSelectMode resets the selection, and updateSelectionInfo
 * recomputes the count, total size and select-all state after every change. AudioItemEvent and
 * AudioItemNameEvent trigger a reload, and AudioListEvent clears the selection.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.common.AudioUtils2;
import app.dialog.AudioItemDeleteDialog;
import app.event.AudioItemEvent;
import app.event.AudioItemNameEvent;
import app.event.AudioListEvent;
import app.util.AppUtils;
import app.ui.SharedHolders;
import cover.PlaylistManager;
import app.audiomenu.AudioItemMenu;
import app.audiomenu.AudioPreviewPopup;
import app.headset.util.CollectionUtils;
import app.headset.util.SdkVersion;
import app.headset.util.SelectorUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;
import ui.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActivityMyRecording extends BaseDJMusicActivity implements View.OnClickListener {
    /**
     * Its items list is replaced in onLoadFinished, and the adapter reads selectMode and
     * selectedItems from this activity while binding.
     */
    public RecordingAdapter adapter;
    public LoadingView emptyViewHelper;
    public RecyclerView recyclerView;
    /**
     * The set whose items are listed; its title fills the normal title bar, and it is passed to
     * each row menu.
     */
    public AudioItemSet folder;

    public View normalTitleLayout;
    public View selectTitleLayout;
    public TextView selectTitleText;
    public ImageView editButton;

    public View headLayout;
    public TextView selectCountText;
    public TextView selectSizeText;
    public ImageView selectCheckbox;

    /**
     * Rows, title layouts and the header all read this flag; setSelectMode is the only place that
     * changes it.
     */
    public boolean selectMode = false;
    /**
     * Holds AudioItem objects, so membership checks go through AudioItem's equals and hashCode.
     * Rows, the header checkbox and the delete and share actions all read this same set.
     */
    public final HashSet selectedItems = new HashSet<>();

    /**
     * The folder name set here is read back in initView; a null name makes the screen fall back to
     * "Output".
     */
    public static void start(Activity activity, String str) {
        Intent intent = new Intent(activity, ActivityMyRecording.class);
        intent.putExtra("folderName", str);
        activity.startActivity(intent);
    }

    public final class RecordingAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public List<AudioItem> items;

        public RecordingAdapter(BaseActivity baseActivity) {
            this.inflater = baseActivity.getLayoutInflater();
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(this.items);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RecordingViewHolder recordingViewHolder = (RecordingViewHolder) viewHolder;
            AudioItem audioItem = this.items.get(i);
            recordingViewHolder.item = audioItem;
            // 8 is View.GONE and 0 is View.VISIBLE: the menu button shows only outside select
            // mode, and the checkbox only inside it.
            int i2 = 8;
            recordingViewHolder.menuButton.setVisibility(selectMode ? 8 : 0);
            ImageView imageView = recordingViewHolder.checkbox;
            if (selectMode) {
                i2 = 0;
            }
            imageView.setVisibility(i2);
            // Holders are recycled, so each bind resets the checkbox from selectedItems; otherwise
            // a reused row would show another item's check state.
            if (selectMode) {
                recordingViewHolder.checkbox.setSelected(selectedItems.contains(audioItem));
            }
            recordingViewHolder.titleView.setText(audioItem.title);
            recordingViewHolder.artistView.setText(audioItem.artist);
            // The row's third line shows the item's duration, formatted from milliseconds.
            recordingViewHolder.desView.setText(TimeUtils.formatDuration(audioItem.durationMs));
            AppUtils.loadImageInto(recordingViewHolder.albumView, AppUtils.getAlbumArtUrl(audioItem), R.drawable.vector_default_music);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RecordingViewHolder(this.inflater.inflate(R.layout.activity_my_recording_item, viewGroup, false));
        }
    }

    public final class RecordingViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
        public final TextView artistView;
        public AudioItem item;
        public final ImageView albumView;
        public final ImageView checkbox;
        public final TextView desView;
        public final ImageView menuButton;
        public final TextView titleView;

        public RecordingViewHolder(View view) {
            super(view);
            this.albumView = view.findViewById(R.id.music_item_album);
            this.menuButton = view.findViewById(R.id.music_item_menu);
            this.checkbox = view.findViewById(R.id.music_item_checkbox);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.artistView = view.findViewById(R.id.music_item_artist);
            this.desView = view.findViewById(R.id.music_item_des);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
            this.menuButton.setOnClickListener(this);
            // Uses the same three-state tint as the header checkbox in initView, so row and header
            // checks look alike.
            ImageViewCompat.setImageTintList(this.checkbox, SelectorUtils.createThreeStateColorList(1040187391, -15805185, 1308622847));
        }

        /**
         * Outside select mode, a long press enters it with this row already selected, and
         * returning true consumes the press so no click follows. In select mode it returns false,
         * so the press is handled as a normal click that toggles the row.
         */
        @Override
        public final boolean onLongClick(View view) {
            if (!selectMode) {
                setSelectMode(true, item, true);
                return true;
            }
            return false;
        }

        @Override
        public final void onClick(View view) {
            // In select mode every tap on the row toggles its check and updates the set. Only the
            // header text changes, so the list is not rebound.
            if (selectMode) {
                checkbox.setSelected(!checkbox.isSelected());
                if (checkbox.isSelected()) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                updateSelectionInfo();
                return;
            }
            // The menu gets the folder and the full item list along with the tapped item; a tap
            // elsewhere on the row opens a preview popup instead.
            if (view == menuButton) {
                new AudioItemMenu(ActivityMyRecording.this, folder, adapter.items, item).show2(view);
            } else {
                new AudioPreviewPopup(ActivityMyRecording.this, item).show2(view);
            }
        }
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = SharedHolders.sharedIntent;
        }
        String folderName = intent.getStringExtra("folderName");
        if (folderName == null) {
            folderName = "Output";
        }
        this.folder = AppUtils.createNamedSet(folderName);
        if (!this.requestLandscape) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        View titleLayout = view.findViewById(R.id.title_layout);
        this.normalTitleLayout = titleLayout.findViewById(R.id.layout_title_normal);
        this.selectTitleLayout = titleLayout.findViewById(R.id.layout_title_select);
        this.normalTitleLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        this.editButton = (ImageView) this.normalTitleLayout.findViewById(R.id.menu_edit);
        // Stays hidden until onLoadFinished finds at least one item, so select mode cannot be
        // entered on an empty list.
        this.editButton.setVisibility(View.GONE);
        this.editButton.setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_close).setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_share).setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_delete).setOnClickListener(this);
        ((TextView) this.normalTitleLayout.findViewById(R.id.menu_title)).setText(this.folder.title);
        this.selectTitleText = (TextView) this.selectTitleLayout.findViewById(R.id.menu_title_select);
        this.headLayout = view.findViewById(R.id.head_layout);
        this.selectCountText = this.headLayout.findViewById(R.id.select_count);
        this.selectSizeText = this.headLayout.findViewById(R.id.select_size);
        this.selectCheckbox = this.headLayout.findViewById(R.id.select_checkbox);
        this.selectCheckbox.setOnClickListener(this);
        ImageViewCompat.setImageTintList(this.selectCheckbox, SelectorUtils.createThreeStateColorList(1040187391, -15805185, 1308622847));
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setItemAnimator(null);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.adapter = new RecordingAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyViewHelper = new LoadingView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // Starts the first load; onLoadFinished later fills the adapter, which stays empty until
        // then.
        onDone();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_recording;
    }

    @Override
    public final void onBackPressed() {
        // In select mode, Back leaves select mode instead of closing the screen.
        if (selectMode) {
            setSelectMode(false, null, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Share is handled in the final else branch. Delete with nothing selected leaves the
        // switch through break, and share with nothing selected skips its branch, so both end at
        // the "please choose" toast.
        if (id != R.id.menu_share) {
            if (id == R.id.select_checkbox) {
                // With no items, select-all does nothing, so the header never shows all selected
                // on an empty list.
                if (adapter.items == null || adapter.items.isEmpty()) {
                    return;
                }
                // Flipping the header check selects every item or none. For example, with 3 items
                // and 1 selected, a tap selects all 3, and a second tap clears them.
                // notifyDataSetChanged then redraws every row's checkbox.
                selectCheckbox.setSelected(!selectCheckbox.isSelected());
                selectedItems.clear();
                if (selectCheckbox.isSelected()) {
                    selectedItems.addAll(adapter.items);
                }
                updateSelectionInfo();
                adapter.notifyDataSetChanged();
                return;
            }
            switch (id) {
                case R.id.menu_back:
                    onBackPressed();
                    return;
                case R.id.menu_close:
                    setSelectMode(false, null, true);
                    return;
                case R.id.menu_delete:
                    if (!selectedItems.isEmpty()) {
                        // The set is copied into an ArrayList because Bundle stores a parcelable
                        // list only as an ArrayList; the dialog reads it under "KEY_AUDIO_ITEMS".
                        List list = new ArrayList(selectedItems);
                        AudioItemDeleteDialog dialog = new AudioItemDeleteDialog();
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("KEY_AUDIO_ITEMS", (ArrayList) list);
                        dialog.setArguments(args);
                        dialog.show(getSupportFragmentManager(), (String) null);
                        return;
                    }
                    break;
                case R.id.menu_edit:
                    setSelectMode(true, null, true);
                    return;
                default:
                    return;
            }
        } else if (!selectedItems.isEmpty()) {
            List list2 = new ArrayList(selectedItems);
            // A single item goes through AppUtils.shareAudio; two or more build one SEND_MULTIPLE
            // intent.
            if (list2.size() == 1) {
                AppUtils.shareAudio(this, (AudioItem) list2.get(0));
                return;
            }
            try {
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("audio/*");
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (Object element : list2) {
                    AudioItem audioItem = (AudioItem) element;
                    // On Nougat and later a FileProvider content URI is used under the
                    // file_provider_name authority; on older versions, or if that yields null, a
                    // file URI is used. Any exception, such as FileProvider refusing a path, ends
                    // in the "failed" toast.
                    Uri c = SdkVersion.isNougatOrLater()
                        ? FileProvider.getUriForFile(this, getString(R.string.file_provider_name), new File(
                            audioItem.filePath)) : null;
                    if (c == null) {
                        c = Uri.fromFile(new File(audioItem.filePath));
                    }
                    arrayList.add(c);
                    // share at most nine files at once
                    if (arrayList.size() >= 9) {
                        break;
                    }
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                // MainActivity is listed in EXCLUDE_COMPONENTS so the chooser does not offer this
                // app itself as a share target.
                ComponentName[] componentNameArr = new ComponentName[1];
                componentNameArr[0] = new ComponentName(this, MainActivity.class);
                Intent createChooser = Intent.createChooser(intent, getString(R.string.share));
                createChooser.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", componentNameArr);
                startActivity(createChooser);
                return;
            } catch (Exception e) {
                ToastUtils.showResource(this, R.string.failed);
                e.printStackTrace();
                return;
            }
        }
        ToastUtils.showResource(this, R.string.please_choose_audio);
    }

    /**
     * Always empties the selection first, then preselects item when it is non-null, as on a long
     * press. refresh is false only from onLoadFinished, which has just notified the adapter
     * itself.
     */
    public final void setSelectMode(boolean enabled, AudioItem item, boolean refresh) {
        selectMode = enabled;
        normalTitleLayout.setVisibility(enabled ? 8 : 0);
        selectTitleLayout.setVisibility(enabled ? 0 : 8);
        headLayout.setVisibility(enabled ? 0 : 8);
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
        }
        updateSelectionInfo();
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Derives all header text from the set and the item count. For example, 2 of 5 selected gives
     * the count "2/5" and leaves the header unchecked; 5 of 5 checks it. With 0 items, 0 equals 0,
     * but the itemCount > 0 test keeps it unchecked.
     */
    public final void updateSelectionInfo() {
        int itemCount = adapter.getItemCount();
        int selectedCount = selectedItems.size();
        selectTitleText.setText(selectedCount + " " + getString(R.string.selectd));
        selectCountText.setText(selectedCount + "/" + itemCount);
        selectCheckbox.setSelected(itemCount > 0 && itemCount == selectedCount);
        // Sums the selected items' fileSize and formats the total as a file size. For
        // example, 1024 plus 2048 gives a total of 3072.
        long totalSize = 0;
        for (AudioItem selected : (HashSet<AudioItem>) selectedItems) {
            totalSize += selected.fileSize;
        }
        selectSizeText.setText(AudioUtils2.formatFileSize(this, totalSize) + " " + getString(R.string.selectd));
    }

    @Override
    public final Object loadInBackground(Object obj) {
        // Queries the folder's items through PlaylistManager; onLoadFinished then casts its second
        // argument to the item list.
        return PlaylistManager.getInstance().queryItems(folder, true);
    }

    @Override
    public final void onLoadFinished(Object obj, Object obj2) {
        emptyViewHelper.hideProgress(false);
        List<AudioItem> list = (List<AudioItem>) obj2;
        this.adapter.items = list;
        this.adapter.notifyDataSetChanged();
        // An empty result ends select mode without another notify, since the adapter was just
        // notified. Otherwise the header counts are recomputed against the new list size.
        if (selectMode) {
            if (list.isEmpty()) {
                setSelectMode(false, null, false);
            } else {
                updateSelectionInfo();
            }
        }
        // The edit button appears only when there is something to select.
        this.editButton.setVisibility(list.isEmpty() ? 8 : 0);
        if (this.adapter.getItemCount() == 0) {
            this.emptyViewHelper.showEmpty();
        } else {
            this.emptyViewHelper.showList();
        }
    }

    @Override
    public final void onDone() {
        this.emptyViewHelper.hideProgress(true);
        startLoading();
    }

    @Override
    public final void onEvent(Object event) {
        super.onEvent(event);
        // Changes to items or their names reload the whole list through onDone.
        if ((event instanceof AudioItemEvent) || (event instanceof AudioItemNameEvent)) {
            onDone();
        } else if (event instanceof AudioListEvent) {
            // A list change drops the selection and refreshes the header counts, but select mode
            // itself stays on.
            selectedItems.clear();
            updateSelectionInfo();
        }
    }
}
