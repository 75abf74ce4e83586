/*
 * Shows the play queue of one deck (the side returned by getLibraryOutputPosition) as a draggable
 * list. onViewReady picks the side, takes that track's QueueController from RecordManager, and
 * builds the toolbar, adapter, ItemTouchHelper and LoadingView before calling onDone. onDone
 * copies the queue items into the adapter, sets the title and restores the scroll position.
 * getController saves that position under the same key (class name plus audioSet.setId), so a
 * return to this screen lands where it was.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItemSet;

import action.ActionRunnable;
import app.callbacks.ActionClickListener;
import app.event.QueueUpdateEvent;
import app.headset.util.DensityUtils;
import app.headset.util.StatusBarUtils;
import app.mixer.panel.MethodCall;
import app.queue.TaskQueue;
import app.recycler.ItemMoveCallback;
import app.sampler.QueueAdapter;
import app.sound.RecordManager;
import app.ui.base.MusicFragment;
import app.util.AppUtils;
import playqueue.QueueController;
import recycler.spacing.EdgeSpacingDecoration;
import app.event.RefreshEvent;
import ui.LoadingView;
import ui.UiUtils;

public class QueueFragment extends MusicFragment implements QueueAdapter.QueueActionListener {
    /** The list position that may not be dragged (-1: none). */
    public static int fixedPosition = -1;
    public static final int DEFAULT_VALUE = 0;
    public QueueAdapter adapter;
    public AudioItemSet audioSet;
    public LoadingView emptyViewHelper;
    public ItemTouchHelper itemTouchHelper;
    public QueueController playQueue;
    public int queueSide;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    @Override
    public final MethodCall getController() {
        UiUtils.saveScrollPosition(this.recyclerView, getClass().getSimpleName() + this.audioSet.setId);
        return new MethodCall(getClass(), new Object[0]);
    }

    /**
     * A RefreshEvent reloads at once. A QueueUpdateEvent is handed to runWhenResumed as the named
     * task "reloadList", so that reload goes through that queue instead of running directly in the
     * handler.
     */
    @Override
    public final void onEvent(Object obj) {
        if (obj instanceof RefreshEvent) {
            onDone();
        } else if (obj instanceof QueueUpdateEvent) {
            runWhenResumed(new TaskQueue.NamedTask("reloadList") {
                @Override
                public final void run() {
                    QueueFragment.this.onDone();
                }
            }, true);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_queue;
    }

    /**
     * Reads items(false) from the deck's queue each time rather than keeping a copy, so every
     * reload shows the current queue.
     */
    @Override
    public final void onDone() {
        this.emptyViewHelper.hideProgress(false);
        QueueAdapter queueAdapter = this.adapter;
        queueAdapter.items = this.playQueue.items(false);
        queueAdapter.notifyDataSetChanged();
        // The title is the set title, then "A" for side 0 or "B" for any other side, then the
        // count: side 0 with 5 items gives title + "A(5)".
        this.toolbar.setTitle(this.audioSet.title + (this.queueSide == 0 ? "A" : "B") + "(" + this.adapter.getItemCount() + ")");
        if (this.adapter.getItemCount() == 0) {
            this.emptyViewHelper.showEmpty();
        } else {
            this.emptyViewHelper.showList();
        }
        UiUtils.restoreScrollPosition(this.recyclerView, getClass().getSimpleName() + this.audioSet.setId);
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // queueSide is also the track index passed to RecordManager, so the list, the title letter
        // and the scroll key all follow the same side.
        int libraryOutputPosition = AppUtils.getLibraryOutputPosition(this.activity);
        this.queueSide = libraryOutputPosition;
        this.playQueue = RecordManager.getInstance().getTrack(libraryOutputPosition).playlist;
        this.audioSet = AppUtils.createQueueSet(this.queueSide);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        if (!this.activity.isRequestLandscape()) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        this.toolbar.setTitle(this.audioSet.title);
        this.toolbar.setNavigationOnClickListener(new ActionClickListener(this, 2));
        this.toolbar.inflateMenu(R.menu.menu_fragment_queue);
        this.toolbar.setOnMenuItemClickListener(new ActionRunnable(this, 4));
        RecyclerView findViewById = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView = findViewById;
        findViewById.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        this.recyclerView.addItemDecoration(new EdgeSpacingDecoration(DensityUtils.dpToPx(this.activity, 66.0f)));
        QueueAdapter queueAdapter = new QueueAdapter(this.activity);
        this.adapter = queueAdapter;
        queueAdapter.listener = this;
        this.recyclerView.setAdapter(queueAdapter);
        // Dragging is handled by ItemMoveCallback through the ItemTouchHelper attached to this
        // list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(new PositionKey(1)));
        this.itemTouchHelper = itemTouchHelper;
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        this.emptyViewHelper = new LoadingView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        onDone();
    }
}
