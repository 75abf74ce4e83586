/*
 * Shows the tracks of one audio set in a fast-scroll list with an empty-state view, an optional
 * toolbar and handle-driven reordering. onViewReady reads the set and title flag from the
 * arguments built by newInstance, builds the views, then calls onDone to start a load:
 * doInBackground queries PlaylistManager and onResult puts the returned list into the adapter.
 * clearViews links the list to the host's floating button and shared selection controller, whose
 * changes come back through onSelectionStateChanged. onEvent reloads on refresh and item events,
 * retitles on path events, and repaints rows on selection, state and theme-index events.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import action.ActionRunnable;
import app.sampler.AudioItemAdapter;
import app.audiomenu.AudioItemMenu;
import app.ui.base.MainViewBinder;
import app.ui.base.MusicFragment;
import app.headset.util.DensityUtils;
import app.headset.util.StatusBarUtils;
import cover.PlaylistManager;
import recycler.spacing.EdgeSpacingDecoration;
import app.event.AudioItemEvent;
import app.event.AudioSetPathEvent;
import app.event.IndexEvent;
import app.event.RefreshEvent;
import app.fastscroll.FastScrollStateListener;
import app.event.SelectionChangedEvent;
import app.theme.BitUtils;
import app.mixer.panel.MethodCall;
import app.queue.TaskQueue;
import app.recycler.ItemMoveCallback;
import app.event.StateEvent;
import ui.LoadingView;
import ui.UiUtils;
import app.util.AppUtils;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class AudioLibraryFragment extends MusicFragment
    implements AudioItemAdapter.AudioItemListener, SelectionToolbarController.SelectionListener {
    /** The list position that may not be dragged (-1: none). */
    public static int fixedPosition = -1;
  public Toolbar toolbar;
  public FastScrollRecyclerView recyclerView;
  public LoadingView emptyController;

  public static final int DEFAULT_MODE = 0;
  public boolean showTitle;
  public MainViewBinder popupHost;
  public AudioItemAdapter adapter;

  public AudioItemSet audioSet;
  public ItemTouchHelper touchHelper;

  /**
   * Stores the set and flag under "AudioItemSet" and "ShowTitle", the same keys onViewReady reads,
   * so they are restored with the fragment's arguments when it is re-created.
   */
  public static AudioLibraryFragment newInstance(AudioItemSet audioSet, boolean showTitle) {
    AudioLibraryFragment fragment = new AudioLibraryFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("AudioItemSet", audioSet);
    bundle.putBoolean("ShowTitle", showTitle);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_audio;
  }

  @Override
  public final Object doInBackground(Object object) {
    // onResult casts this result to List<AudioItem>, so queryItems must return that type.
    PlaylistManager manager = PlaylistManager.getInstance();
    return manager.queryItems(this.audioSet, true);
  }

  @Override
  public final void onDone() {
    // Every reload goes through here: onViewReady calls it once at setup and onEvent calls it
    // again on refresh and item events.
    this.emptyController.hideProgress(true);
    executeAsync(null);
  }

  @Override
  public final void onResult(Object object, Object result) {
    this.emptyController.hideProgress(false);
    // The adapter's list is replaced as a whole, which is why a full notifyDataSetChanged follows
    // rather than a ranged update.
    List<AudioItem> list = (List<AudioItem>) result;
    this.adapter.items = list;
    this.adapter.notifyDataSetChanged();
    // The count is checked after the new list is in place, so an empty query result shows the
    // empty layout instead of an empty list.
    if (this.adapter.getItemCount() == 0) {
      this.emptyController.showEmpty();
    } else {
      this.emptyController.showList();
    }
    // The key is the class's simple name plus the set id, the same key getController saves under,
    // so each set keeps its own position; set -2 uses "AudioLibraryFragment-2".
    UiUtils.restoreScrollPosition(this.recyclerView, getClass().getSimpleName() + this.audioSet.setId);
  }

  @Override
  public final void onViewReady(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    AudioItemSet audioSet = null;
    if (bundle != null) {
      audioSet = bundle.getParcelable("AudioItemSet");
      showTitle = bundle.getBoolean("ShowTitle", false);
    }
    // Missing arguments fall back to a tracks set, so audioSet is non-null from here on, and later
    // code reads setId without checks.
    this.audioSet = (audioSet == null) ? AppUtils.createTracksSet() : audioSet;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    if (showTitle) {
      // The status-bar spacer is only resized when the activity has not requested landscape.
      if (!activity.isRequestLandscape()) {
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));
      }
      toolbar.setTitle(this.audioSet.title);
      toolbar.setNavigationOnClickListener(new HeaderClickListener(this, 0));
      toolbar.inflateMenu(R.menu.menu_activity_library);
      toolbar.setOnMenuItemClickListener(new ActionRunnable(this, 3));
      // The "more" item is made visible only for set ids -6, -3, -2 and -4; any other set keeps
      // the visibility the menu resource gives it.
      boolean displayMore = (this.audioSet.setId == -6);
      if (displayMore || this.audioSet.setId == -3 || this.audioSet.setId == -2 || this.audioSet.setId == -4) {
        toolbar.getMenu().findItem(R.id.menu_more).setVisible(true);
      }
    } else {
      toolbar.setVisibility(View.GONE);
    }
    this.recyclerView = rootView.findViewById(R.id.recyclerview);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
    this.recyclerView.addItemDecoration(new EdgeSpacingDecoration(DensityUtils.dpToPx(this.activity, 66.0f)));
    BitUtils.applyTheme(this.activity, this.recyclerView);
    // Sets -1, -2, -3, -4 and -6 count as sortable; the scroll listener below captures this value.
    boolean isSortable = (this.audioSet.setId == -1 || this.audioSet.setId == -2 || this.audioSet.setId == -3 || this.audioSet.setId == -4 || this.audioSet.setId == -6);
    this.recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
          @Override
          public void onStateChanged(int state) {
            // States 0 and 1 hide the floating button and state 2 shows it again, each only with a
            // host attached, a sortable set and isSetEmpty true; state 0 also collapses the
            // parent's app bar when nested in AudioLibraryFragment2.
            if (state == 0 || state == 1) {
              if (state == 0) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof AudioLibraryFragment2) {
                  AppBarLayout appBarLayout = ((AudioLibraryFragment2) fragment).appBarLayout;
                  if (appBarLayout != null) {
                    appBarLayout.setExpanded(false);
                  }
                }
              }
              if (AudioLibraryFragment.this.popupHost != null && isSortable &&
                  PlaylistManager.getInstance().isSetEmpty(AudioLibraryFragment.this.audioSet)) {
                AudioLibraryFragment.this.popupHost.floatingButton.hide(false);
              }
            } else if (state == 2 && AudioLibraryFragment.this.popupHost != null && isSortable &&
                    PlaylistManager.getInstance().isSetEmpty(AudioLibraryFragment.this.audioSet)) {
              AudioLibraryFragment.this.popupHost.floatingButton.show();
            }
          }
        });
    this.adapter = new AudioItemAdapter(this.activity, this.audioSet);
    this.adapter.listener = this;
    this.recyclerView.setAdapter(this.adapter);
    // PositionKey(0) marks the library list type; with long-press drag off, a drag can only start
    // through onDragTouch.
    ItemMoveCallback itemTouchCallback = new ItemMoveCallback(new PositionKey(0));
    itemTouchCallback.isLongPressDragEnabled = false;
    this.touchHelper = new ItemTouchHelper(itemTouchCallback);
    this.touchHelper.attachToRecyclerView(this.recyclerView);
    // The empty layout is inflated from its ViewStub; only set -6 shows the empty-state button,
    // whose listener of type 1 opens item selection for this set.
    this.emptyController = new LoadingView(this.recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
    this.emptyController.showEmptyButton = (this.audioSet.setId == -6);
    this.emptyController.emptyClickListener = new HeaderClickListener(this, 1);
    onDone();
  }

  @Override
  public final MethodCall getController() {
    // The scroll position is saved before the MethodCall is built; the call holds this class and
    // the same two values newInstance takes.
    UiUtils.saveScrollPosition(this.recyclerView, getClass().getSimpleName() + this.audioSet.setId);
    return new MethodCall(getClass(), new Object[]{this.audioSet, this.showTitle});
  }

  @Override
  public final void clearViews(MainViewBinder mainViewBinder) {
    this.popupHost = mainViewBinder;
    // The host's floating button is tied to this list, and the adapter gets the same controller
    // this fragment listens to; attachListener clears any selection when the listener changes.
    this.popupHost.floatingButton.setupWithRecyclerView(this.recyclerView);
    SelectionToolbarController controller = this.popupHost.selectionView;
    controller.attachListener(this);
    this.adapter.selectionController = controller;
  }

  @Override
  public final void onEvent(Object event) {
    if ((event instanceof RefreshEvent) || (event instanceof AudioItemEvent)) {
      onDone();
    } else if (event instanceof AudioSetPathEvent) {
      AudioSetPathEvent pathEvent = (AudioSetPathEvent) event;
      // Only the matching set is retitled; equalsNullable lets either set be null.
      if (AppUtils.equalsNullable(pathEvent.itemSet, this.audioSet)) {
        this.audioSet.title = pathEvent.path;
        this.toolbar.setTitle(this.audioSet.title);
      }
    } else if ((event instanceof SelectionChangedEvent) || (event instanceof StateEvent)) {
      // The "updateState" payload asks the adapter for a partial rebind of every row rather than a
      // full rebind, and the work runs only once the fragment is resumed.
      runWhenResumed(new TaskQueue.Task("updateSelected") {
            @Override
            public void run() {
              AudioLibraryFragment.this.adapter.notifyItemRangeChanged(0, AudioLibraryFragment.this.adapter.getItemCount(), "updateState");
            }
          }, true);
    } else if (event instanceof IndexEvent) {
      IndexEvent indexEvent = (IndexEvent) event;
      int index = indexEvent.index;
      // The theme colour comes from the event's index; rows are fully rebound so they pick up the
      // new colour, then the list itself is recoloured.
      this.adapter.themeColor = BitUtils.getThemeColor(this.adapter.activity.getResources(), index);
      this.adapter.notifyDataSetChanged();
      BitUtils.applyThemeColor(this.activity, index, this.recyclerView);
    }
  }

  @Override
  public final boolean onDragTouch(RecyclerView.ViewHolder viewHolder, MotionEvent event) {
    // Only ACTION_DOWN starts a drag; while the item animator runs the touch is consumed but no
    // drag begins, and other actions return false.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
      if (animator != null && animator.isRunning()) {
        return true;
      }
      this.touchHelper.startDrag(viewHolder);
      return true;
    }
    return false;
  }

  @Override
  public final void onViewStateChanged(View view, int state, Parcelable parcelable) {
    // The parcelable is expected to be an AudioItem and is passed straight to onItemClick.
    onItemClick((AudioItem) parcelable, view);
  }

  @Override
  public final void onSelectionStateChanged(boolean active) {
    this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount(), "updateState");
    // The floating button may not show while a selection is active.
    if (this.popupHost != null) this.popupHost.floatingButton.setAllowShown(!active);
    Fragment fragment = this.getParentFragment();
    if (fragment instanceof AudioLibraryFragment2) {
      AudioLibraryFragment2 parent = (AudioLibraryFragment2) fragment;
      boolean enable = !active;
      // Pager swiping and tab clicks are off during a selection and back on when it ends;
      // tabLayout is assumed set whenever viewPager is.
      if (parent.viewPager != null) {
        parent.viewPager.setScrollable(enable);
        parent.tabLayout.setTabClickable(enable);
      }
    }
  }

  @Override
  public final void onItemClick(AudioItem item, View view) {
    // As default player the chosen item is handed back through finishWithItem, which assumes the
    // activity is an ActivityAudioLibrary; otherwise a menu opens with the whole adapter list as
    // context.
    if (this.activity.isDefaultPlayer()) {
      ((ActivityAudioLibrary) this.activity).finishWithItem(item);
    } else {
      AudioItemMenu popup = new AudioItemMenu(this.activity, this.audioSet, this.adapter.items, item);
      popup.show2(view);
    }
  }
}
