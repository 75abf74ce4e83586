/*
 * Shows the play queue as draggable rows and mirrors reordering and selection into the
 * QueueController held by the QueueFragment. The listener field must be a QueueFragment:
 * onItemMove, onClick and onTouch all cast it to that class. A touch on a row's drag handle starts
 * a drag through the fragment's ItemTouchHelper, and onItemMove then swaps entries. Each swap
 * changes the adapter list and, while the controller is enabled, the engine list, order and
 * cursor, then dispatches a result. A row click moves the engine cursor and can close the host
 * screen. Binding highlights the row whose item is the current track of the active player.
 */
package app.sampler;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import app.theme.BitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audiomenu.AudioItemMenu;

import app.fragment.QueueFragment;

import app.headset.util.CollectionUtils;
import app.headset.util.TimeUtils;
import app.recycler.DragViewHolder;
import app.recycler.ItemMoveListener;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.util.AppUtils;
import playqueue.PlayQueue;
import playqueue.QueueController;
import ui.UiUtils;

public final class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    public final LayoutInflater inflater;
    /**
     * The theme color is read once, in the constructor, so a later theme change does not reach an
     * adapter that already exists.
     */
    public final int highlightColor;
    public final BaseActivity activity;

    /**
     * The fragment shares this same list: the row menu receives fragment.adapter.items.
     */
    public List<AudioItem> items;
    public QueueActionListener listener;

    public QueueAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.highlightColor = BitUtils.getThemeColor(activity);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // If either index is out of range, neither the adapter list nor the engine queue is
        // changed, and nothing is dispatched.
        if (CollectionUtils.isIndexOutOfBounds(fromPosition, items) ||
                CollectionUtils.isIndexOutOfBounds(toPosition, items)) return;
        // Two entries trade places; for example, [A, B, C] with from 0 and to 2 becomes [C, B, A].
        Collections.swap(items, fromPosition, toPosition);
        // Keep engine queue & cursor in sync with UI ordering.
        QueueController controller = ((QueueFragment) listener).playQueue;
        if (controller.enabled) {
            PlayQueue queue = controller.queue;
            // The main-thread check runs before any engine state is changed.
            PlayQueue.assertMainThread();
            PlayQueue.QueueResult result;
            if (fromPosition != toPosition) {
                ArrayList queueItems = queue.items;
                // The engine list is bounds-checked on its own because it need not match the
                // adapter's length. If it does not, the UI swap stands and the engine gets
                // QueueResult.EMPTY.
                if (!CollectionUtils.isIndexOutOfBounds(fromPosition, queueItems)
                        && !CollectionUtils.isIndexOutOfBounds(toPosition, queueItems)) {
                    Collections.swap(queueItems, fromPosition, toPosition);
                    // onMoved takes the positions in (to, from) order, the reverse of the swap
                    // above.
                    queue.order.onMoved(toPosition, fromPosition, queueItems);
                    // The current index follows the moved item
                    int currentIndex = queue.cursor;
                    // For example, on a move from 3 to 4 a cursor of 3 becomes 4 and a cursor of 4
                    // becomes 3. A cursor of 1 stays where it is.
                    if (currentIndex == fromPosition) {
                        queue.setCursor(toPosition);
                    } else if (currentIndex == toPosition) {
                        queue.setCursor(fromPosition);
                    }
                    result = PlayQueue.QueueResult.of(false, true);
                } else {
                    result = PlayQueue.QueueResult.EMPTY;
                }
            } else {
                result = PlayQueue.QueueResult.EMPTY;
            }
            // Code 8 is sent on every move while the controller is enabled, including moves that
            // left the engine unchanged with EMPTY.
            controller.dispatch(8, result);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QueueViewHolder viewHolder = (QueueViewHolder) holder;
        AudioItem audioItem = items.get(position);
        viewHolder.audioItem = audioItem;

        String cover = AppUtils.getAlbumArtUrl(audioItem);
        AppUtils.loadImageInto(viewHolder.albumView, cover, R.drawable.vector_default_music);

        String title = audioItem.getTitle();
        viewHolder.titleView.setText(title);

        String artist = audioItem.getArtist();
        viewHolder.artistView.setText(artist);

        String des = TimeUtils.formatDuration(audioItem.getDurationMs());
        viewHolder.desView.setText(des);
        // The getBpm value appears in bpmView only when it is positive; zero or negative hides
        // the view.
        if (audioItem.getBpm() > 0) {
            viewHolder.bpmView.setVisibility(View.VISIBLE);
            viewHolder.bpmView.setText(UiUtils.formatFloat(audioItem.getBpm()));
        } else viewHolder.bpmView.setVisibility(View.GONE);

        // Only player indexes 0 and 1 are looked up. Any other value leaves every row
        // unhighlighted.
        int trackIndex = activity.getPlayerIndex();
        boolean highlight = false;
        if (trackIndex == 0 || trackIndex == 1) {
            AudioItem current = RecordManager.getInstance()
                    .getTrack(trackIndex).playlist.current();
            // A row is highlighted only when its item equals the current track and both have the
            // same encoding.
            if (AppUtils.equalsNullable(viewHolder.audioItem, current) &&
                    current.getEncoding() == viewHolder.audioItem.getEncoding())
                highlight = true;
        }
        // Both colors are set on every bind because views are recycled. Without this, a
        // highlighted color would carry over to an unrelated row. 0xb3ffffff is white at alpha
        // 0xb3 out of 0xff, about 70%.
        if (highlight) {
            viewHolder.titleView.setTextColor(highlightColor);
            viewHolder.artistView.setTextColor(highlightColor);
        } else {
            viewHolder.titleView.setTextColor(Color.WHITE);
            viewHolder.artistView.setTextColor(0xb3ffffff);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(
                inflater.inflate(R.layout.fragment_queue_item, parent, false));
    }

    /**
     * This interface has no methods. Implementations are only used after being cast to
     * QueueFragment.
     */
    public interface QueueActionListener {
    }

    public final class QueueViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, DragViewHolder, View.OnTouchListener {
        public final ImageView albumView;
        public final TextView titleView;
        public final TextView artistView;
        public final TextView desView;
        public final TextView bpmView;
        public AudioItem audioItem;

        public QueueViewHolder(View itemView) {
            super(itemView);
            ImageView dragView = itemView.findViewById(R.id.music_item_drag);
            albumView = itemView.findViewById(R.id.music_item_album);
            ImageView menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            desView = itemView.findViewById(R.id.music_item_des);
            bpmView = itemView.findViewById(R.id.music_item_bpm);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The touch listener goes on the drag handle alone, so touching elsewhere on the row
            // does not start a drag.
            dragView.setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            // The row is dimmed to 0.8 alpha while selected, and onItemClear restores full
            // opacity.
            itemView.setAlpha(.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View v) {
            QueueActionListener actionListener = listener;
            if (actionListener != null) {
                AudioItem item = audioItem;
                int adapterPosition = getAdapterPosition();
                QueueFragment fragment = (QueueFragment) actionListener;
                // The menu button opens the item menu. Any other click on the row selects that
                // position in the engine queue.
                if (v.getId() == R.id.music_item_menu) {
                    new AudioItemMenu(fragment.activity, fragment.audioSet, fragment.adapter.items, item).show2(v);
                } else {
                    QueueController controller = fragment.playQueue;
                    PlayQueue queue = controller.queue;
                    PlayQueue.assertMainThread();
                    // The previous item is captured before setCursor, so the first flag shows
                    // whether the current item changed; tapping the row that is already current
                    // gives false.
                    Object previous = queue.current;
                    queue.setCursor(adapterPosition);
                    Object current = queue.current;
                    queue.order.onSelected(current);
                    controller.dispatch(512,
                            PlayQueue.QueueResult.of(!AppUtils.equalsNullable(previous, current), false));
                    // This preference is off unless it has been set. When it is on,
                    // ActivityAudioLibrary receives the chosen item, and any other host activity
                    // is ended.
                    if (AppPreferences.getInstance().getBoolean("key_auto_skip_to_home", false)) {
                        BActivity hostActivity = fragment.activity;
                        if (hostActivity instanceof ActivityAudioLibrary) {
                            ((ActivityAudioLibrary) hostActivity).finishWithItem(item);
                        } else {
                            AndroidUtil.end(hostActivity);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN is handled and consumed. Every other action returns false so the
            // handle passes it on.
            if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                QueueFragment fragment = (QueueFragment) listener;
                RecyclerView.ItemAnimator itemAnimator = fragment.recyclerView.getItemAnimator();
                // No drag starts while an item animation is still running, but the down event is
                // consumed anyway.
                if (itemAnimator == null || !itemAnimator.isRunning()) {
                    fragment.itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
