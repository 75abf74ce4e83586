/*
 * Binds a list of audio items to rows showing artwork, duration, an optional BPM, and title and
 * artist with the search keyword highlighted in the theme color. Rows are also marked when their
 * item is loaded on deck track 0 or 1. A shared SelectionToolbarController drives a multi-select
 * mode: a long press enters it and later taps toggle items, while read-only mode turns all of this
 * off. Dragging a row calls onItemMove, which reorders items and renumbers trackNumber. It then
 * posts a SortRunnable, which hands the database write to a background pool.
 */
package app.sampler;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.fragment.SelectionTouchListener;
import app.fragment.SelectionToolbarController;
import app.headset.util.CollectionUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ViewUtils;
import app.recycler.DragViewHolder;
import app.recycler.ItemMoveListener;
import app.sound.RecordManager;
import app.threads.MainThreadHandler;
import app.util.AppUtils;
import callbacks.ActionClickListener;
import app.theme.BitUtils;
import ui.UiUtils;
import ui.listener.ItemStateListener;

import java.util.ArrayList;
import java.util.List;

public class AudioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener, FastScrollRecyclerView.SectionedAdapter {
    public final BaseDJMusicActivity activity;
    public final LayoutInflater inflater;
    public final AudioItemSet audioItemSet;
    /**
     * Taken from activity.isDefaultPlayer() at construction. When true, the row menu and long
     * press are not wired, the deck masks stay hidden, and no row shows as selected.
     */
    public final boolean isReadOnly;
    /**
     * Read once from the activity's theme; used both for keyword highlighting and for coloring the
     * row loaded on the active player.
     */
    public int themeColor;
    public AudioItemAdapter.AudioItemListener listener;
    /**
     * Search text passed to UiUtils.highlightText for title and artist; rows pick up a new value
     * only when rebound.
     */
    public String keyword;
    public SelectionToolbarController selectionController;
    /**
     * Backing list, assigned from outside; position lookups, getSectionName and onItemMove all
     * work on it directly.
     */
    public List<AudioItem> items;

    public AudioItemAdapter(BaseDJMusicActivity activity, AudioItemSet audioItemSet) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.audioItemSet = audioItemSet;
        this.isReadOnly = activity.isDefaultPlayer();
        this.themeColor = BitUtils.getThemeColor(activity);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(inflater.inflate(R.layout.fragment_audio_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position, @NonNull List<Object> payload) {
        // A partial bind carrying the "updateState" payload refreshes only the masks, colors and
        // check mark, and skips image loading and text. Any other payload falls through to the
        // base class, which does a full bind through the two-argument overload.
        if (payload.contains("updateState")) {
            ((AudioViewHolder) rawHolder).updateSelectionState();
            return;
        }
        super.onBindViewHolder(rawHolder, position, payload);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        AudioViewHolder holder = (AudioViewHolder) rawHolder;
        AudioItem audioItem = items.get(position);
        holder.audioItem = audioItem;
        // The drag handle's visibility depends only on whether the set's setId differs from -6.
        boolean isCustomSet = audioItemSet.setId != -6;
        ViewUtils.setGoneOrVisible(holder.dragHandle, isCustomSet);
        String albumArtUrl = AppUtils.getAlbumArtUrl(audioItem);
        AppUtils.loadImageInto(holder.albumImage, albumArtUrl, R.drawable.vector_default_music);
        holder.titleView.setText(UiUtils.highlightText(audioItem.title, themeColor, keyword));
        holder.artistView.setText(UiUtils.highlightText(audioItem.artist, themeColor, keyword));
        holder.desView.setText(TimeUtils.formatDuration(audioItem.durationMs));
        // BPM shows only for positive values. Zero or negative hides the label, so a recycled row
        // does not keep an old value.
        if (audioItem.bpm > 0) {
            holder.bpmView.setVisibility(View.VISIBLE);
            holder.bpmView.setText(UiUtils.formatFloat(audioItem.bpm));
        } else {
            holder.bpmView.setVisibility(View.GONE);
        }
        holder.updateSelectionState();
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public final String getSectionName(int position) {
        // The fast-scroll bubble text comes from the item's lyrics field; an out-of-range position
        // or a null field gives an empty string.
        String section = "";
        if (!CollectionUtils.isIndexOutOfBounds(position, items)) {
            String name = items.get(position).lyrics;
            if (name != null) {
                section = name;
            }
        }
        return section;
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Both positions must be in range; otherwise the move is dropped and items is left
        // unchanged.
        if (CollectionUtils.isIndexOutOfBounds(fromPosition, items)) {
            return;
        }
        if (CollectionUtils.isIndexOutOfBounds(toPosition, items)) {
            return;
        }

        // Removing the item and then inserting it at toPosition lands it exactly there: moving 0
        // to 2 in [A, B, C] yields [B, C, A].
        AudioItem item = items.remove(fromPosition);
        items.add(toPosition, item);
        // Each item's trackNumber becomes its new index (B=0, C=1, A=2 in the example). The
        // background write iterates this copy rather than items, so later changes to the order of
        // items do not change what it walks through.
        ArrayList<AudioItem> sorted = new ArrayList<>(items);
        int count = sorted.size();
        for (int i = 0; i < count; i++) {
            sorted.get(i).trackNumber = i;
        }
        SortRunnable r = new SortRunnable(AudioItemAdapter.this, sorted);
        // Posted to the main thread with a 150 ms delay under the key "updateAudioItemSort"; when
        // it runs, SortRunnable queues SaveSortRunnable on the IO pool.
        MainThreadHandler.postDelayed("updateAudioItemSort", r, 150);
    }

    public final class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, DragViewHolder, View.OnTouchListener {
        public final ImageView dragHandle;
        public final ImageView albumImage;
        public final ImageView maskA;
        public final ImageView maskB;
        public final ImageView menuButton;
        public final TextView titleView;
        public final TextView artistView;
        public final TextView desView;
        public final TextView bpmView;
        public final ImageView selectImage;
        public AudioItem audioItem;

        public AudioViewHolder(View view) {
            super(view);
            dragHandle = view.findViewById(R.id.music_item_drag);
            albumImage = view.findViewById(R.id.music_item_album);
            maskA = view.findViewById(R.id.music_item_mask_a);
            maskB = view.findViewById(R.id.music_item_mask_b);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            desView = view.findViewById(R.id.music_item_des);
            bpmView = view.findViewById(R.id.music_item_bpm);
            selectImage = view.findViewById(R.id.music_item_image_select);
            // In read-only mode the menu button is hidden and long press is not registered, so
            // selection mode cannot start from this row. Plain clicks and drag-handle touches are
            // wired in both modes.
            if (!AudioItemAdapter.this.isReadOnly) {
                menuButton.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            } else {
                menuButton.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        public final void updateSelectionState() {
            // Colors are reset on every refresh because holders are reused across rows; the theme
            // color is applied again below only for the active deck's item.
            titleView.setTextColor(Color.WHITE);
            artistView.setTextColor(0xb3ffffff);
            boolean isSelected;
            if (!AudioItemAdapter.this.isReadOnly) {
                // maskA follows whether this row's item equals the current item of track 0, and
                // maskB does the same for track 1.
                ViewUtils.setGoneOrVisible(maskA, !AppUtils.equalsNullable(audioItem, RecordManager.getInstance().getTrack(0).getCurrentItem()));
                ViewUtils.setGoneOrVisible(maskB, !AppUtils.equalsNullable(audioItem, RecordManager.getInstance().getTrack(1).getCurrentItem()));
                //显示ACTIVE player
                int playerIndex = AudioItemAdapter.this.activity.getPlayerIndex();
                // Highlights the row when the activity's active player index is 0 or 1 and that
                // deck's mask is visible; any other case leaves the default text colors.
                if (playerIndex == 0 && maskA.getVisibility() == View.VISIBLE || (playerIndex == 1 && maskB.getVisibility() == View.VISIBLE)) {
                    titleView.setTextColor(AudioItemAdapter.this.themeColor);
                    artistView.setTextColor(AudioItemAdapter.this.themeColor);
                }
            } else {
                maskA.setVisibility(View.GONE);
                maskB.setVisibility(View.GONE);
            }


            if (!AudioItemAdapter.this.isReadOnly) {
                SelectionToolbarController controller = AudioItemAdapter.this.selectionController;
                // A missing controller counts as not selected, so rows can render before selection
                // is set up.
                isSelected = controller != null && controller.isSelected(audioItem);
            } else {
                isSelected = false;
            }
            ViewUtils.setGoneOrVisible(selectImage, !isSelected);
        }

        @Override
        public final void onClick(View view) {
            // While the selection bar is visible, a tap anywhere except the menu button toggles
            // the item in selectedItems and refreshes the title, instead of reaching the listener.
            if (view != menuButton && AudioItemAdapter.this.selectionController != null &&
                    AudioItemAdapter.this.selectionController.isSelectionVisible()) {
                SelectionToolbarController controller = AudioItemAdapter.this.selectionController;
                if (controller.isSelected(audioItem)) {
                    controller.selectedItems.remove(audioItem);
                    controller.updateTitle();
                } else {
                    controller.selectedItems.add(audioItem);
                    controller.updateTitle();
                }
                updateSelectionState();
                return;
            }
            AudioItemListener itemListener = AudioItemAdapter.this.listener;
            if (itemListener != null) {
                getAdapterPosition();
                // Outside selection mode every click, the menu button's included, is forwarded
                // with the clicked view, so the listener can tell the row apart from its menu.
                itemListener.onItemClick(audioItem, view);
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            SelectionToolbarController controller = AudioItemAdapter.this.selectionController;
            // Starts selection only when the bar is not already visible; otherwise the long press
            // is consumed with no change.
            if (controller != null && !controller.isSelectionVisible()) {
                controller.selectedItems.add(audioItem);
                controller.updateTitle();
                // Captured before the bar is shown, so the listener receives
                // onSelectionStateChanged(true) only on the change from hidden to visible.
                boolean wasHidden = !controller.isSelectionVisible();
                if (controller.selectionBar == null) {
                    FrameLayout container = controller.container;
                    // An existing bar in the container is reused by id. Inflation, theming, the
                    // touch listener, status-bar spacing and toolbar wiring happen only when none
                    // is found, so repeated long presses never add a second bar.
                    controller.selectionBar = container.findViewById(R.id.audio_selection_view);
                    if (controller.selectionBar == null) {
                        BaseActivity hostActivity = controller.activity;
                        controller.selectionBar = hostActivity.getLayoutInflater().inflate(R.layout.layout_audio_selection_view, null);
                        BitUtils.applyTheme(hostActivity, controller.selectionBar);
                        container.addView(controller.selectionBar, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        controller.selectionBar.setOnTouchListener(new SelectionTouchListener());
                        // The status-bar spacer is resized only for a BaseDJMusicActivity host
                        // that has not requested landscape.
                        if (hostActivity instanceof BaseDJMusicActivity && !((BaseDJMusicActivity) hostActivity).isRequestLandscape()) {
                            StatusBarUtils.adjustViewHeight(controller.selectionBar.findViewById(R.id.selection_status_bar_space));
                        }
                        controller.toolbar = (Toolbar) controller.selectionBar.findViewById(R.id.selection_toolbar);
                        controller.toolbar.setNavigationOnClickListener(new ActionClickListener(controller, 1));
                        controller.toolbar.setOnMenuItemClickListener(controller);
                    }
                }
                if (controller.selectionBar.getVisibility() != View.VISIBLE) {
                    controller.selectionBar.setVisibility(View.VISIBLE);
                }
                if (wasHidden) {
                    SelectionToolbarController.SelectionListener selectionListener = controller.listener;
                    if (selectionListener != null) {
                        selectionListener.onSelectionStateChanged(true);
                    }
                }
                controller.updateTitle();
                updateSelectionState();
            }
            // Returning true consumes the long press, so Android does not also deliver a click.
            return true;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Touches on the drag handle are passed to the listener to start a drag; without a
            // listener, false leaves the event unconsumed.
            if (AudioItemAdapter.this.listener != null) {
                return AudioItemAdapter.this.listener.onDragTouch(this, event);
            }
            return false;
        }

        @Override
        public final void onItemClear() {
            // Restores full opacity when the drag item is cleared; onItemSelected dims the row to
            // 0.8 alpha while it is the selected drag item.
            itemView.setAlpha(1.0f);
        }

        @Override
        public final void onItemSelected() {
            itemView.setAlpha(0.8f);
        }
    }

    /**
     * Receives row clicks and drag-handle touches in addition to the ItemStateListener callbacks.
     */
    public interface AudioItemListener extends ItemStateListener<AudioItem> {
        void onItemClick(AudioItem audioItem, View view);
        boolean onDragTouch(RecyclerView.ViewHolder holder, MotionEvent event);
    }
}
