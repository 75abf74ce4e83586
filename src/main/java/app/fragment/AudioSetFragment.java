/*
 * Lists groups of audio (album, artist, folder or playlist groups, chosen by an integer type
 * passed in the arguments) in a fast-scroll RecyclerView. onViewReady reads the type and builds
 * the list, adapter and LoadingView, then calls onDone, which starts executeAsync. doInBackground
 * builds the sorted list from the database, and onResult gives it to the adapter and switches
 * between the empty view and the list. onEvent reloads through onDone on playlist or audio item
 * events, appends single sets for the playlist type, and scrolls on index events. Item clicks come
 * back from the adapter through onViewStateChanged.
 */
package app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.dj.mixer.music.mixer.R;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.callbacks.ActionClickListener;
import app.callbacks.MultiTaskRunnable;
import app.event.AudioItemEvent;
import app.event.AudioSetEvent;
import app.event.IndexEvent;
import app.event.PlaylistEvent;
import app.headset.util.DensityUtils;
import app.mixer.panel.MethodCall;
import app.sampler.AudioSetAdapter;
import app.threads.ExecutorPools;
import app.ui.base.MainViewBinder;
import app.ui.base.MusicFragment;
import app.util.AppUtils;
import app.audiodb.PlaylistQueryDao;
import common.BitUtils;
import cover.PlaylistManager;
import app.fastscroll.FastScrollStateListener;
import recycler.spacing.EdgeSpacingDecoration;
import sort.SortComparator;
import ui.LoadingView;
import ui.listener.ItemStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioSetFragment extends MusicFragment implements ItemStateListener<AudioItemSet> {
    public AudioSetAdapter adapter;
    public int audioSetType;
    public LoadingView emptyViewHelper;
    public FastScrollRecyclerView recyclerView;
    public MainViewBinder fabHolder;

    /**
     * Stores the type under "AudioSetType"; onViewReady reads it back and uses -2 when the
     * arguments or the key are missing.
     */
    public static AudioSetFragment newInstance(int audioSetType) {
        AudioSetFragment fragment = new AudioSetFragment();
        Bundle args = new Bundle();
        args.putInt("AudioSetType", audioSetType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The returned MethodCall pairs this class with the current audioSetType, so the type travels
     * with it.
     */
    @Override
    public final MethodCall getController() {
        return new MethodCall(getClass(), new Object[]{audioSetType});
    }

    /**
     * Receives the shared host binder, clears its old listeners and keeps it in fabHolder so the
     * fast-scroll listener can later hide and show its button. For type -6 the button gets the add
     * icon, the list link and a click action, but only when allowShown is set. Every other type
     * only ties the button to the list with setupWithRecyclerView.
     */
    @Override
    public final void clearViews(MainViewBinder binder) {
        binder.clearListeners();
        fabHolder = binder;
        int i = audioSetType;
        CustomFloatingActionButton floatingActionButton = binder.floatingButton;
        if (i == -6) {
            FastScrollRecyclerView recyclerView2 = recyclerView;
            if (floatingActionButton.allowShown) {
                floatingActionButton.setImageResource(R.drawable.vector_menu_add);
                floatingActionButton.attachRecyclerView(recyclerView2);
                floatingActionButton.setOnClickListener(new ActionClickListener(floatingActionButton, 4));
                return;
            }
            return;
        }
        floatingActionButton.setupWithRecyclerView(recyclerView);
    }

    /**
     * AudioSetEvent only matters for type -6. The set is appended only if contains() finds no
     * equal entry, so a duplicate event changes nothing, and a null adapter list is created first.
     * The empty or list view is refreshed either way. Playlist and audio item events rerun the
     * whole load through onDone.
     */
    @Override
    public final void onEvent(Object obj) {
        if (obj instanceof AudioSetEvent) {
            if (this.audioSetType == -6) {
                AudioSetAdapter audioSetAdapter = this.adapter;
                AudioItemSet audioItemSet = ((AudioSetEvent) obj).itemSet;
                if (audioSetAdapter.items == null) {
                    audioSetAdapter.items = new ArrayList();
                }
                if (!audioSetAdapter.items.contains(audioItemSet)) {
                    audioSetAdapter.items.add(audioItemSet);
                    audioSetAdapter.notifyDataSetChanged();
                }
                if (this.adapter.getItemCount() == 0) {
                    this.emptyViewHelper.showEmpty();
                } else {
                    this.emptyViewHelper.showList();
                }
            }
        } else if ((obj instanceof PlaylistEvent) || (obj instanceof AudioItemEvent)) {
            onDone();
        } else if (obj instanceof IndexEvent) {
            BitUtils.scrollToIndex(this.activity, ((IndexEvent) obj).index, this.recyclerView);
        }
    }

    /**
     * With ActivityAudioSetSelect as host, the activity's loading flag lets one MultiTaskRunnable
     * start on the IO pool; taps while the flag is set are dropped until something clears it. Any
     * other host is cast to BaseDJMusicActivity and opens AudioLibraryFragment for the tapped set.
     */
    @Override // ui.listener.ItemStateListener
    public final void onViewStateChanged(View view, int i, Parcelable obj) {
        AudioItemSet audioItemSet = (AudioItemSet) obj;
        BActivity bActivity = this.activity;
        if (bActivity instanceof ActivityAudioSetSelect) {
            ActivityAudioSetSelect activityAudioSetSelect = (ActivityAudioSetSelect) bActivity;
            if (!activityAudioSetSelect.loading) {
                activityAudioSetSelect.loading = true;
                ExecutorPools.getIoPool().execute(new MultiTaskRunnable(0, activityAudioSetSelect, audioItemSet));
                return;
            }
            return;
        }
        ((BaseDJMusicActivity) bActivity).showFragment(AudioLibraryFragment.newInstance(audioItemSet, true), true);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_audio_set;
    }

    /**
     * Builds the list for the current type. Types -2, -3 and -6 run raw SQL and read each row into
     * a new set, and their finally blocks close both the cursor and the helper. An exception
     * inside a loop is dropped, so the result keeps the rows read before it. Type -4 uses
     * getFolders as returned, and any other type yields an empty list.
     */
    @Override
    public final Object doInBackground(Object obj) {
        PlaylistManager instance = PlaylistManager.getInstance();
        int i = this.audioSetType;
        PlaylistQueryDao instance2 = PlaylistQueryDao.getInstance();
        Cursor cursor = null;
        ArrayList<AudioItemSet> audioSetList = new ArrayList<>();
        if (i == -2) {
            try {
                // One row per album; count(album) gives the track count, so three tracks tagged
                // album "X" make one set with itemCount 3. The album_id column is kept in
                // createdTime.
                cursor = instance2.getDatabase().rawQuery("select album, artist, album_id, count(album) audioCount from audio group by album", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItemSet audioItemSet = new AudioItemSet();
                        audioItemSet.setId = -2;
                        audioItemSet.title = cursor.getString(0);
                        audioItemSet.description = cursor.getString(1);
                        audioItemSet.createdTime = cursor.getLong(2);
                        audioItemSet.itemCount = cursor.getInt(3);
                        audioSetList.add(audioItemSet);
                    }
                }
            } catch (Exception e) {
            } finally {
                AppUtils.closeCursor(cursor);
                instance2.closeHelper();
            }
        } else if (i == -3) {
            try {
                // Same grouping by artist; with no album column, album_id is at index 1 and the
                // count at index 2.
                cursor = instance2.getDatabase().rawQuery("select artist, album_id, count(artist) audioCount from audio group by artist", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItemSet audioItemSet2 = new AudioItemSet();
                        audioItemSet2.setId = -3;
                        audioItemSet2.title = cursor.getString(0);
                        audioItemSet2.createdTime = cursor.getLong(1);
                        audioItemSet2.itemCount = cursor.getInt(2);
                        audioSetList.add(audioItemSet2);
                    }
                }
            } catch (Exception e) {
            } finally {
                AppUtils.closeCursor(cursor);
                instance2.closeHelper();
            }
        } else if (i == -4) {
            audioSetList = instance2.getFolders();
        } else {
            if (i == -6) {
                try {
                    // The inner select groups playlist_map by (p_id, a_id), so a track mapped
                    // twice into one playlist counts once: rows (1,5), (1,5), (1,7) give playlist
                    // 1 a musicCount of 2. The left join keeps playlists that have no map rows,
                    // with a NULL musicCount.
                    cursor = instance2.getDatabase().rawQuery("select playlist.*, music.musicCount from playlist left join (select p_id, count(p_id) musicCount from (select p_id, a_id from playlist_map group by p_id, a_id) group by p_id) as music on playlist._id = music.p_id order by setup_time asc", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            AudioItemSet audioItemSet3 = new AudioItemSet();
                            audioItemSet3.setId = -6;
                            // The playlist _id is stored in playlistId, and rows arrive ordered
                            // by setup_time.
                            audioItemSet3.playlistId = cursor.getLong(cursor.getColumnIndex("_id"));
                            audioItemSet3.title = cursor.getString(cursor.getColumnIndex("name"));
                            audioItemSet3.itemCount = cursor.getInt(cursor.getColumnIndex("musicCount"));
                            audioSetList.add(audioItemSet3);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    AppUtils.closeCursor(cursor);
                    instance2.closeHelper();
                }
            }
        }
        // Sorts with the comparator that PlaylistManager holds for this type.
        // AppUtils.setAudioSetInitials runs only when that comparator's type is 0. An empty list
        // skips both steps.
        if (!audioSetList.isEmpty()) {
            SortComparator sortComparator = instance.getDisplayState(i);
            Collections.sort(audioSetList, sortComparator);
            if (sortComparator.getType() == 0) {
                AppUtils.setAudioSetInitials(audioSetList);
            }
        }
        return audioSetList;
    }

    /**
     * Every reload goes through here, both the first load from onViewReady and event-driven
     * reloads. It calls hideProgress(true) on the loading view and starts a new executeAsync run.
     */
    @Override
    public final void onDone() {
        this.emptyViewHelper.hideProgress(true);
        executeAsync(null);
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        this.audioSetType = arguments != null ? arguments.getInt("AudioSetType", -2) : -2;
        FastScrollRecyclerView findViewById = (FastScrollRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView = findViewById;
        findViewById.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        if (this.audioSetType == -6) {
            this.recyclerView.addItemDecoration(new EdgeSpacingDecoration(DensityUtils.dpToPx(this.activity, 72.0f)));
        }
        BitUtils.setupFastScroll(this.activity, this.recyclerView);
        this.recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public final void onStateChanged(int i) {
                if (i == 0 || i == 1) {
                    if (i == 0) {
                        Fragment parentFragment = AudioSetFragment.this.getParentFragment();
                        if (parentFragment instanceof AudioLibraryFragment2) {
                            AppBarLayout appBarLayout = ((AudioLibraryFragment2) parentFragment).appBarLayout;
                            if (appBarLayout != null) {
                                appBarLayout.setExpanded(false);
                            }
                        }
                    }
                    MainViewBinder mainViewBinder = AudioSetFragment.this.fabHolder;
                    if (mainViewBinder != null) {
                        mainViewBinder.floatingButton.hide(false);
                    }
                } else if (i == 2) {
                    MainViewBinder mainViewBinder2 = AudioSetFragment.this.fabHolder;
                    if (mainViewBinder2 != null) {
                        mainViewBinder2.floatingButton.show();
                    }
                }
            }
        });
        // Setting clickListener to this sends item clicks to onViewStateChanged. The LoadingView
        // must exist before onDone, which uses it at once.
        AudioSetAdapter audioSetAdapter = new AudioSetAdapter(this.activity, layoutInflater);
        this.adapter = audioSetAdapter;
        audioSetAdapter.clickListener = this;
        this.recyclerView.setAdapter(audioSetAdapter);
        this.emptyViewHelper = new LoadingView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        onDone();
    }

    /**
     * obj2 is the list that doInBackground returned; it replaces the adapter's items wholesale,
     * and an empty result shows the empty view.
     */
    @Override
    public final void onResult(Object obj, Object obj2) {
        this.emptyViewHelper.hideProgress(false);
        AudioSetAdapter audioSetAdapter = this.adapter;
        audioSetAdapter.items = (List) obj2;
        audioSetAdapter.notifyDataSetChanged();
        if (this.adapter.getItemCount() == 0) {
            this.emptyViewHelper.showEmpty();
        } else {
            this.emptyViewHelper.showList();
        }
    }
}
