/*
 * Searches the tracks set. onViewReady puts a SearchView in the toolbar, sets up a fast-scroll
 * list with an AudioSearchAdapter and a LoadingView, and then calls onDone, which hides the
 * progress and calls executeAsync. doInBackground queries PlaylistManager for the tracks set.
 * onResult installs the list it receives as the adapter's full item list, reapplies the current
 * keyword, and shows the list or the empty state. clearViews later links the host's floating
 * button and selection toolbar. Selection events and selection-state changes redraw every row with
 * the "updateState" payload.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.SearchView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.StatusBarUtils;
import app.util.AppUtils;
import app.queue.TaskQueue;
import app.callbacks.MultiClickListener;
import app.fastscroll.FastScrollStateListener;
import app.sampler.AudioItemAdapter;
import app.sampler.AudioSearchAdapter;
import app.audiomenu.AudioItemMenu;
import app.ui.base.MainViewBinder;
import app.ui.base.MusicFragment;
import app.event.SelectEvent;
import app.selection.ItemSelectEvent;
import app.mixer.panel.MethodCall;
import cover.PlaylistManager;
import app.theme.BitUtils;
import ui.LoadingView;
import ui.UiUtils;

public class AudioSearchFragment extends MusicFragment implements SearchView.OnQueryTextListener, AudioItemAdapter.AudioItemListener, SelectionToolbarController.SelectionListener {
    public static final int INITIAL_VALUE = 0;
    public SearchView searchView;
    public AudioSearchAdapter searchAdapter;
    public LoadingView emptyStateHelper;
    public AudioItemSet itemSet;
    public FastScrollRecyclerView recyclerView;
    public MainViewBinder host;

    /**
     * The search text travels in the arguments under KEY_SEARCH_TEXT. onViewReady copies it into
     * the search field, or focuses the empty field and shows the keyboard when it is null.
     */
    public static AudioSearchFragment newInstance(String searchText) {
        AudioSearchFragment fragment = new AudioSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SEARCH_TEXT", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Relies on recyclerView and searchAdapter that onViewReady created. Stores the host, which
     * the fast-scroll and selection callbacks check for null until this runs.
     */
    @Override
    public final void clearViews(MainViewBinder host) {
        this.host = host;
        host.floatingButton.setupWithRecyclerView(recyclerView);
        SelectionToolbarController selectionToolbar = host.selectionView;
        selectionToolbar.attachListener(this);
        searchAdapter.selectionController = selectionToolbar;
    }

    @Override
    public final MethodCall getController() {
        UiUtils.saveScrollPosition(recyclerView, getClass().getSimpleName());
        // The query is captured trimmed, with an empty string used when no search view exists yet.
        return new MethodCall(getClass(), new Object[]{searchView == null ? "" : EditTextUtils.getTrimmedText(searchView.getEditText(), true)});
    }

    @Override
    public final void onEvent(Object obj) {
        if (obj instanceof SelectEvent || obj instanceof ItemSelectEvent) {
            // The redraw is handed to runWhenResumed as a named task rather than run directly; it
            // covers every row from 0 to the current count.
            runWhenResumed(new TaskQueue.NamedTask("updateSearchSelected") {
                @Override
                public final void run() {
                    searchAdapter.notifyItemRangeChanged(0, searchAdapter.getItemCount(), "updateState");
                }
            }, true);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_audio_search;
    }

    @Override
    public final Object doInBackground(Object obj) {
        return PlaylistManager.getInstance().queryItems(itemSet, false);
    }

    @Override
    public final void goBack() {
        // The keyboard is hidden before the default back handling so it does not stay open after
        // leaving.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    public final void onDone() {
        emptyStateHelper.hideProgress(true);
        executeAsync(null);
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        itemSet = AppUtils.createTracksSet();
        if (!activity.isRequestLandscape()) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        // A missing key gives null, which leads to the focus-and-keyboard branch in the delayed
        // task below.
        String searchText = getArguments().getString("KEY_SEARCH_TEXT", null);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new MultiClickListener(this, 4));
        searchView = new SearchView(activity, null);
        searchView.setOnQueryTextListener(this);
        // The 100 ms delay lets the search view be added to the toolbar below before its text is
        // set or the keyboard is shown.
        searchView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                EditText editText = searchView.getEditText();
                if (searchText != null) {
                    editText.setText(searchText);
                } else {
                    editText.requestFocus();
                    KeyboardUtils.showKeyboard(editText, activity);
                }
            }
        }, 100);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1);
        toolbar.addView(searchView, layoutParams);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        BitUtils.applyTheme(activity, recyclerView);

        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public final void onStateChanged(int i) {
                // States 0 and 1 hide the floating button and state 2 shows it. Both happen only
                // once a host is attached and PlaylistManager reports the tracks set as empty.
                if (i == 0 || i == 1) {
                    if (host != null && PlaylistManager.getInstance().isSetEmpty(itemSet)) {
                        host.floatingButton.hide(false);
                    }
                } else if (i == 2 && host != null && PlaylistManager.getInstance().isSetEmpty(itemSet)) {
                    host.floatingButton.show();
                }
            }
        });

        searchAdapter = new AudioSearchAdapter(activity, itemSet);
        searchAdapter.listener = this;
        recyclerView.setAdapter(searchAdapter);
        // Created before onDone, which calls hideProgress on it.
        emptyStateHelper = new LoadingView(recyclerView, view.findViewById(R.id.layout_list_empty));
        onDone();
    }

    @Override
    public final void onResult(Object obj, Object obj2) {
        emptyStateHelper.hideProgress(false);
        // The full list is replaced and the existing keyword reapplied, so a query typed before
        // loading finished still filters the new items.
        searchAdapter.allItems = (List) obj2;
        searchAdapter.applyFilter(searchAdapter.keyword);
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                emptyStateHelper.showList();
            } else {
                emptyStateHelper.showEmpty();
            }
        }
        // Restores the position that getController saved under the class's simple name.
        UiUtils.restoreScrollPosition(recyclerView, getClass().getSimpleName());
    }

    @Override
    public final boolean onDragTouch(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
        // Rows never consume drag touches here.
        return false;
    }

    @Override
    public final void onViewStateChanged(View view, int i, Parcelable item) {
        // Every state change is treated as a click on the given item, cast to AudioItem.
        onItemClick((AudioItem) item, view);
    }

    @Override
    public final void onItemClick(AudioItem audioItem, View view) {
        // In default-player mode the activity is cast to ActivityAudioLibrary and finishes with
        // the chosen item; otherwise a menu over the current search results is anchored to the
        // tapped view.
        if (activity.isDefaultPlayer()) {
            ((ActivityAudioLibrary) activity).finishWithItem(audioItem);
        } else {
            new AudioItemMenu(activity, itemSet, searchAdapter.items, audioItem).show2(view);
        }
    }

    @Override
    public final void onSelectionStateChanged(boolean status) {
        // While selecting, the floating button is kept from showing, and all rows are redrawn so
        // their selection state matches.
        searchAdapter.notifyItemRangeChanged(0, searchAdapter.getItemCount(), "updateState");
        if (host != null) {
            host.floatingButton.setAllowShown(!status);
        }

    }
}
