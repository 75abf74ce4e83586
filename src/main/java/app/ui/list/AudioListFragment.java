/*
 * Shows a filterable list of audio items, either all of them or one folder's, and keeps the row of
 * the track PlayerController reports in step with its play state and progress. doInBackground
 * reads the items from the database, and onResult stores them in the adapter, reapplies the
 * current filter, may show a one-time guide, rebuilds the side index bar and finally calls
 * refreshList for selection and the empty view. Player callbacks find the current audio in
 * filteredList and send partial-update payloads, so only that row rebinds. The fragment registers
 * with PlayerController in onViewReady and unregisters in onDestroyView.
 */
package app.ui.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.ringtone.view.index.RecyclerIndexBar;
import com.prisario.ringtone.view.index.RecyclerIndexHelper;
import com.prisario.mix.view.MusicRecyclerView;

import app.audio.player.PlayerController;
import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioReader;
import app.common.Preferences;
import app.headset.util.CollectionUtils;
import app.headset.util.MainThread;
import app.headset.util.TimeUtils;
import app.ringtone.AudioCountEvent;
import app.ringtone.AudioProgressEvent;
import app.ringtone.AudioStateEvent;
import app.toast.CenterToast;
import app.ui.SharedHolders;
import app.util.AppUtils;
import app.viewtag.ViewTagScanner;
import audio.ringtone.AudioUtils2;
import query.QueryFilters;
import view.EmptyViewController;
import holder.AudioItemViewHolder;
import ui.dialog.PlaybackListener;
import ui.dialog.RegisteredDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AudioListFragment extends RegisteredDialog implements PlaybackListener {
    public static final int ITEM_VIEW_TYPE;
    public MusicRecyclerView recyclerView;
    public AudioFolder folder;
    public AudioAdapter adapter;
    /**
     * Row mode passed to each AudioItemViewHolder; it stays 1 when the arguments carry no "type".
     */
    public int type = 1;
    public EmptyViewController emptyState;
    /**
     * Only the first non-empty load may show the play guide; the flag is cleared at that point.
     */
    public boolean firstLoad = true;
    public RecyclerIndexHelper indexHelper;

    static {
        ITEM_VIEW_TYPE = 0;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_recyclerview_ringtone;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater listLayoutInflater, Bundle savedState) {
        Bundle args = getArguments();
        if (args == null) {
            args = SharedHolders.sharedBundle;
        } else {
            Intent i = SharedHolders.sharedIntent;
        }

        folder = args.getParcelable("folder");
        type = args.getInt("type", type);

        recyclerView = view.findViewById(R.id.recyclerview);
        Context context = activity;
        int orientation = RecyclerView.VERTICAL;
        boolean reverseLayout = false;
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context, orientation, reverseLayout);
        recyclerView.setLayoutManager(lm);

        RecyclerView.ItemAnimator animator = null;
        // A null animator makes the frequent payload updates redraw rows in place instead of
        // animating each change.
        recyclerView.setItemAnimator(animator);

        MusicRecyclerView rv = recyclerView;
        boolean fixedSize = true;
        rv.setHasFixedSize(fixedSize);

        AudioAdapter ad = adapter;
        if (ad == null) {
            ad = new AudioAdapter(listLayoutInflater);
            adapter = ad;
        }
        rv.setAdapter(ad);

        MusicRecyclerView v = recyclerView;
        ViewStub vs = (ViewStub) view.findViewById(R.id.layout_list_empty);
        emptyState = new EmptyViewController(v, vs);
        indexHelper = new RecyclerIndexHelper(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        indexHelper.offset = 0;
        executeAsync(null);
        Audio cur = PlayerController.getInstance().getCurrentAudio();
        onAudioChanged(cur);
        PlayerController.getInstance().addListener(this);
    }

    @Override
    public final void onAudioChanged(Audio audio) {
        AudioAdapter audioAdapter = adapter;
        AudioAdapter ad = audioAdapter;
        ad.updateSelection(audio);
    }

    @Override
    public final void onPlayStateChanged(boolean isPlaying) {
        PlayerController pc = PlayerController.getInstance();

        AudioAdapter audioAdapter = adapter;
        AudioAdapter ad = audioAdapter;
        Audio audio = pc.getCurrentAudio();
        boolean playbackStarted = pc.player.atStart;
        boolean _isPlaying = isPlaying;

        if (ad.getItemCount() > 0) {
            int idx = ad.filteredList.indexOf(audio);
            if (idx != -1) {
                AudioStateEvent event = new AudioStateEvent(true, playbackStarted, _isPlaying);
                ad.notifyItemChanged(idx, event);
            }
        }
    }

    @Override
    public final void onProgressChanged(int progress, int total) {
        PlayerController pc = PlayerController.getInstance();
        AudioAdapter audioAdapter = adapter;
        AudioAdapter ad = audioAdapter;
        Audio audio = pc.getCurrentAudio();
        int duration = pc.getDuration();
        int position = pc.player.getPosition();

        if (ad.getItemCount() > 0) {
            int idx = ad.filteredList.indexOf(audio);
            if (idx != -1) {
                AudioProgressEvent event = new AudioProgressEvent(duration, position);
                ad.notifyItemChanged(idx, event);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        RecyclerIndexHelper ih = indexHelper;
        RecyclerIndexHelper helper = ih;
        CenterToast toast = helper.toast;
        CenterToast toast2 = toast;

        MainThread mainThread = MainThread.getInstance();
        MainThread mt = mainThread;
        Runnable fade = toast2.hideRunnable;
        mt.remove(fade);

        MainThread mainThread2 = MainThread.getInstance();
        MainThread mt2 = mainThread2;
        long delay = 1000L;
        mt2.postDelayed(fade, delay);

        PlayerController pc = PlayerController.getInstance();
        pc.removeListener(this);

        super.onDestroyView();
    }

    @Override
    public final void onDataChanged(Object data) {
        if (data instanceof AudioCountEvent) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRefresh() {
        executeAsync(null);
    }

    /**
     * Re-highlights the current track, then shows the empty view when the filtered list has no
     * items and hides it otherwise.
     */
    public final void refreshList() {
        AudioAdapter ad = adapter;
        AudioAdapter ad2 = ad;
        PlayerController pc = PlayerController.getInstance();
        Audio audio = pc.getCurrentAudio();
        ad2.updateSelection(audio);

        int count = ad2.getItemCount();
        int itemCount = count;
        if (itemCount == 0) {
            EmptyViewController empty = emptyState;
            empty.showEmpty();
        } else {
            EmptyViewController empty = emptyState;
            empty.hideEmpty();
        }
    }

    /**
     * Holds the full list from the last load (audioList) and the subset matching filterText
     * (filteredList). Item positions, including selectedPosition, index filteredList.
     */
    public final class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final int styleIndex;
        public final LayoutInflater inflater;
        public final ArrayList filteredList;
        public List<Audio> audioList;
        public String filterText;
        /**
         * Row currently shown as selected, or -1 when none.
         */
        public int selectedPosition;

        public AudioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            int _selectedPosition = -1;
            this.selectedPosition = _selectedPosition;
            ArrayList fList = new ArrayList();
            this.filteredList = fList;
            styleIndex = ViewTagScanner.getInstance().getProvider().getStyleIndex();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inf = inflater;

            int layout = R.layout.fragment_audio_ringtone_item;
            View itemView = inf.inflate(layout, parent, false);
            int itemViewType = AudioListFragment.ITEM_VIEW_TYPE;
            BaseActivity a = activity;

            int rt = type;
            AudioItemViewHolder holder = new AudioItemViewHolder(itemView, a, rt);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewTagScanner sc = ViewTagScanner.getInstance();
            View itemView = holder.itemView;
            sc.traverseTags(itemView, sc.getProvider(), null);
            Object o = filteredList.get(position);
            Audio audio = (Audio) o;

            AudioItemViewHolder h = (AudioItemViewHolder) holder;
            h.bind(audio, filterText, styleIndex);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                Iterator<Object> it = payloads.iterator();
                while (it.hasNext()) {
                    Object payload = it.next();
                    if (payload instanceof AudioStateEvent) {
                        AudioStateEvent data = (AudioStateEvent) payload;
                        AudioItemViewHolder h = (AudioItemViewHolder) holder;
                        boolean selected = data.selected;
                        boolean started = data.prepared;
                        boolean playing = data.playing;

                        h.setPlayState(selected, started, playing);
                    } else if (payload instanceof AudioProgressEvent) {
                        AudioProgressEvent ev = (AudioProgressEvent) payload;

                        AudioItemViewHolder h = (AudioItemViewHolder) holder;
                        int duration = ev.duration;
                        int progress = ev.progress;

                        ProgressBar pb = h.progressBar;
                        pb.setProgress(progress);
                        TextView tv = h.positionText;
                        String currentTime = TimeUtils.formatDuration(progress);
                        tv.setText(currentTime);
                        TextView tv2 = h.durationText;
                        String totalTime = TimeUtils.formatDuration(duration);
                        tv2.setText(totalTime);
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public final int getItemCount() {
            ArrayList fList = filteredList;
            return CollectionUtils.size(fList);
        }

        /**
         * Rebuilds filteredList from audioList. Blank text keeps every item; otherwise an item is
         * kept when its title, lowercased with Locale.ROOT, contains filterText, so "ro" keeps
         * "Rock". A null text is stored as "", and while audioList is null the list stays empty.
         */
        public final void applyFilter(String text) {
            filterText = text == null ? "" : text;
            filteredList.clear();
            if (audioList != null) {
                boolean blank = AppUtils.isBlank(text);
                if (blank) {
                    List<Audio> list = audioList;
                    filteredList.addAll(list);
                } else {
                    List<Audio> list = audioList;
                    Iterator<Audio> it = list.iterator();

                    while (it.hasNext()) {
                        Audio audio = it.next();

                        Audio item = audio;
                        Locale loc = Locale.ROOT;
                        String title = item.title;
                        String lowerCase = title.toLowerCase(loc);
                        String filter = filterText;
                        boolean contains = lowerCase.contains(filter);
                        if (contains) {
                            filteredList.add(item);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Sends the old row an unselect payload (false, true, false), then looks up the new audio
         * and sends its row (true, atStart, isPlaying). For example, selectedPosition 2 with the
         * audio at index 5 updates rows 2 and 5 and leaves 5 selected. An empty list returns early
         * and leaves selectedPosition as it was.
         */
        public final void updateSelection(Audio audio) {
            int count = getItemCount();
            if (count == 0) {
                return;
            }
            int i = selectedPosition;
            int oldPos = i;
            if (oldPos != -1) {
                AudioStateEvent stateEvent = new AudioStateEvent(false, true, false);
                notifyItemChanged(oldPos, stateEvent);
            }
            int newIdx = filteredList.indexOf(audio);
            selectedPosition = newIdx;
            int data = selectedPosition;

            if (data != -1) {
                PlayerController playerController = PlayerController.getInstance();
                AudioStateEvent stateEvent = new AudioStateEvent(true, playerController.player.atStart,
                        playerController.isPlaying());
                notifyItemChanged(data, stateEvent);
            }
        }
    }

    @Override
    public final void onResult(Object params, Object result) {
        List list = (List) result;
        AudioAdapter ad = adapter;
        AudioAdapter ad2 = ad;
        List list2 = list;
        ad2.audioList = list2;
        String currentFilter = ad2.filterText;
        ad2.applyFilter(currentFilter);

        boolean notEmpty = false;
        if (list2.size() > 0 && firstLoad) {
            firstLoad = false;
            BActivity base = activity;
            if (base instanceof AudioSelectActivity) {
                AudioSelectActivity act = (AudioSelectActivity) base;

                // The play guide is only shown once
                String key = "key_play_guide";
                // key_play_guide defaults to true and is written false before the guide is added,
                // so later loads and later fragments skip it.
                Preferences p = Preferences.getInstance();
                boolean showGuide = p.getBoolean(key, true);
                if (showGuide) {
                    p = Preferences.getInstance();
                    boolean value = false;
                    p.putBoolean(key, value);
                    FragmentManager fm = act.getSupportFragmentManager();
                    FragmentTransaction tx = fm.beginTransaction();
                    int id = R.id.guide_container;
                    GuideFragment guide = new GuideFragment();
                    String _tag = GuideFragment.class.getName();
                    tx.add(id, guide, _tag);
                    String backStateName = null;
                    tx.addToBackStack(backStateName);
                    // commitAllowingStateLoss lets the transaction proceed even after the activity
                    // has saved its state.
                    tx.commitAllowingStateLoss();
                }
            }
        }

        RecyclerIndexHelper ih = indexHelper;
        List<Audio> audios = list2;
        Preferences p = Preferences.getInstance();
        String sortKey = "key_main_sort";
        int sort = p.getInt(sortKey, 5);
        if (sort == 6) {
            int countPinyin = CollectionUtils.size(audios);
            if (countPinyin > 0) {
                notEmpty = true;
            }
        }
        RecyclerIndexBar d = ih.indexBar;
        if (!notEmpty) {
            d.setEnabled(notEmpty);
        } else {
            p = Preferences.getInstance();
            sortKey = "key_main_sort_reverse";
            boolean reverse = p.getBoolean(sortKey, true);
            // Index keys come from each item's fileName, which doInBackground overwrites for
            // folder loads.
            ArrayList<String> pinyins = new ArrayList<>(audios.size());
            Iterator<Audio> it = audios.iterator();

            while (it.hasNext()) {
                Audio audio = it.next();

                String name = audio.fileName;
                pinyins.add(name);
            }

            d.setEnabled(true);
            List<RecyclerIndexHelper.IndexEntry> index = ih.entries;
            ArrayList<String> keys;
            // One entry is made per distinct key at its first position. "#" is added only while no
            // key exists yet, so it can appear only at the front: keys [#, A, #, B] give entries
            // #@0, A@1, B@3.
            if (reverse) {
                keys = new ArrayList<>();
                index.clear();
                int size = pinyins.size();

                for (int i = 0; i < size; i = i + 1) {
                    sortKey = "LETTER_GIFT";
                    Object py = pinyins.get(i);
                    int notGift = py != sortKey ? 1 : 0;

                    if (notGift != 0) {
                        String name = pinyins.get(i);
                        String key = RecyclerIndexHelper.getIndexKey(name);
                        boolean isOther = "#".equals(key);
                        if (isOther) {
                            boolean empty = keys.isEmpty();
                            if (!empty) {
                                continue;
                            } else {
                                RecyclerIndexHelper.IndexEntry idx = new RecyclerIndexHelper.IndexEntry(key, i);
                                index.add(idx);
                                keys.add(key);
                            }
                        } else {
                            boolean contains = keys.contains(key);
                            if (!contains) {
                                RecyclerIndexHelper.IndexEntry idx = new RecyclerIndexHelper.IndexEntry(key, i);
                                index.add(idx);
                                keys.add(key);
                            }
                        }
                    }
                }
            } else {
                keys = new ArrayList<>();
                index.clear();
                // "#" entries are only kept when they come after every lettered entry
                RecyclerIndexHelper.IndexEntry idx = new RecyclerIndexHelper.IndexEntry("#", -1);

                int size = pinyins.size();

                for (int i = 0; i < size; i = i + 1) {
                    String name = pinyins.get(i);
                    boolean isGift = "LETTER_GIFT".equals(name);
                    if (isGift) continue;

                    String key = RecyclerIndexHelper.getIndexKey(name);
                    boolean isOther = "#".equals(key);
                    if (isOther) {
                        int other = idx.position;
                        if (other == -1) {
                            idx.position = i;
                        }
                    } else {
                        // A lettered key cancels any "#" run seen so far. For keys [A, #, B, #, #]
                        // this gives A@0 and B@2, and the trailing run adds #@3 after the loop.
                        idx.position = -1;
                        boolean contains = keys.contains(key);
                        if (!contains) {
                            RecyclerIndexHelper.IndexEntry newIdx = new RecyclerIndexHelper.IndexEntry(key, i);
                            index.add(newIdx);
                            keys.add(key);
                        }
                    }
                }
                int otherIndex = idx.position;

                if (otherIndex != -1) {
                    index.add(idx);
                    keys.add("#");
                }
            }
            // When no key qualified, a lone "#" label is still shown, even though the entries list
            // is empty.
            boolean empty = keys.isEmpty();
            if (empty) {
                keys.add("#");
            }
            d.setIndexStrings(keys);
            RecyclerView rv = ih.recyclerView;
            int dx = 0;
            int dy = 0;
            // Calling onScrolled with zero deltas makes the helper update against the current
            // scroll position using the new entries.
            ih.onScrolled(rv, dx, dy);
        }
        refreshList();
    }

    @Override
    public final Object doInBackground(Object params) {
        AudioFolder folder2 = this.folder;

        if (folder2 == null) {
            AudioDaoBase audioDaoBase = AudioReader.getInstance();
            AudioReader adb = AudioReader.getInstance();
            return adb.getAll();
        } else {
            AudioDaoBase reader = AudioReader.getInstance();
            AudioFolder folder = this.folder;
            ArrayList<Audio> audioList = new ArrayList<>();
            Cursor cursor = null;

            try {
                String base = "select * from audio where state = 0 and folder = ?";
                // The folder path is bound as a query argument rather than joined into the SQL
                // text.
                cursor = reader.getDatabase().rawQuery(base + QueryFilters.getQuerySuffix(),
                        new String[]{folder.path});
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Audio audio = AudioDaoBase.fromCursor(cursor);
                        String pinyin = AudioUtils2.toPinyinInitials(audio.title);
                        audio.fileName = pinyin;
                        audioList.add(audio);
                    }
                    QueryFilters.apply(audioList);
                }
            } catch (Exception e) {
            } finally {
                AppUtils.closeCursor(cursor);
                reader.release();
            }
            return audioList;
        }
    }
}
