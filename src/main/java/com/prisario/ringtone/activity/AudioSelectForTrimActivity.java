/*
 * Lists every audio that AudioReader returns, lets the user filter the list by title, and returns
 * the tapped audio as the "audio" result extra with RESULT_OK before ending. An incoming "audioId"
 * marks one audio as preselected: its row is drawn in the theme color and scrolled to the top.
 * loadAudioData pairs the full list with that audio in a SearchResult, and onDataLoaded expects
 * that object as its second argument and pushes it into the adapter. The adapter keeps the full
 * list, the filtered list, the keyword and the selected row index. Searching and reloading both
 * re-run its filter.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.audiodb2.AudioReader;
import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;
import app.viewtag.ViewTagScanner;
import audio.ringtone.AudioUtils2;
import view.EmptyViewController;
import app.headset.util.CollectionUtils;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.mix.view.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioSelectForTrimActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public ViewSwitcher searchSwitcher;
    public EditText searchEditText;
    public AudioListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public EmptyViewController emptyView;
    /**
     * Set from the "audioId" extra in parseIntent. It stays -1 when the extra is absent, and then
     * no preselection is found unless an audio's mediaId is -1.
     */
    public long audioId = -1;

    @Override
    public final Object loadAudioData(Object dataList) {
        ArrayList<Audio> allAudios = AudioReader.getInstance().getAll();
        Audio selectedAudio = null;
        for (Audio audio : allAudios) {
            if (audio.mediaId == audioId) {
                selectedAudio = audio;
                break;
            }
        }
        return new SearchResult(allAudios, selectedAudio);
    }

    @Override
    public final void onDataLoaded(Object dataList, Object selectedAudio) {
        // The second argument is the SearchResult from loadAudioData. Re-applying the stored
        // keyword keeps a refreshed list filtered as before; on the first load the keyword is
        // null, which filter turns into "" so every row shows.
        SearchResult searchResult = (SearchResult) selectedAudio;
        adapter.audios = searchResult.audios;
        adapter.selectedAudio = searchResult.selectedAudio;
        adapter.filter(adapter.keyword);
        int selectedIndex = adapter.selectedIndex;
        // selectedIndex is a position in the filtered list. It is -1 when nothing is preselected
        // or the search has hidden that audio, and then no scroll happens.
        if (selectedIndex != -1) {
            layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
        }
        // 显示空View
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.showEmpty();
            } else {
                emptyView.hideEmpty();
            }
        }
    }

    @Override
    public final void onRefresh() {
        loadData();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select_for_trim;
    }

    @Override
    public final boolean parseIntent(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            audioId = intent.getLongExtra("audioId", -1);
        }
        return super.parseIntent(bundle);
    }

    @Override
    public final void initView(View rootView, Bundle savedInstance) {
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View toolbarTitle = toolbar.findViewById(R.id.title_layout);
        searchSwitcher = toolbarTitle.findViewById(R.id.selected_switcher_view);
        toolbarTitle.findViewById(R.id.select_default_search).setOnClickListener(this);
        toolbarTitle.findViewById(R.id.search_close_btn).setOnClickListener(this);
        searchEditText = toolbarTitle.findViewById(R.id.search_src_text);
        searchEditText.addTextChangedListener(this);
        // Caps the search text at 120 characters.
        EditTextUtils.limitLength(searchEditText, 120);

        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The layout manager is kept in a field because onDataLoaded uses it to scroll to the
        // preselected row.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new AudioListAdapter(getLayoutInflater()));

        emptyView = new EmptyViewController(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        // The empty view shows the "search null" text whenever the adapter has no rows.
        emptyView.emptyText = getString(R.string.search_null);

        loadData();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(searchEditText, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_default_search:
                // Only acts while the switcher shows the default title. It flips to the search
                // view and opens the keyboard.
                if (R.id.selected_default_view == searchSwitcher.getCurrentView().getId()) {
                    searchSwitcher.showNext();
                    searchEditText.requestFocus();
                    KeyboardUtils.showKeyboard(searchEditText, this);
                }
                break;
            case R.id.search_close_btn:
                // With trimmed text empty, close hides the keyboard and flips back to the default
                // title. Otherwise it only clears the text, which resets the filter through
                // onTextChanged.
                String trimmedText = EditTextUtils.getTrimmedText(searchEditText, false);
                if (TextUtils.isEmpty(trimmedText)) {
                    KeyboardUtils.hideKeyboard(searchEditText, this);
                    if (R.id.selected_search_view == searchSwitcher.getCurrentView().getId()) {
                        searchSwitcher.showPrevious();
                    }
                } else {
                    searchEditText.setText("");
                }
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every text change. Whitespace-only input becomes "", so all rows show,
        // and other input is lowercased without trimming.
        String searchWord = s != null ? s.toString() : "";
        CharSequence text = s;
        if (TextUtils.isEmpty(text) || "".contentEquals(text.toString().trim())) {
            searchWord = "";
        }
        adapter.filter(searchWord.toLowerCase());

        // 显示空View
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.showEmpty();
            } else {
                emptyView.hideEmpty();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    /**
     * Immutable pair returned by loadAudioData: the full audio list and the preselected audio,
     * which may be null.
     */
    public static final class SearchResult {
        public final List<Audio> audios;
        public final Audio selectedAudio;

        public SearchResult(ArrayList<Audio> audios, Audio selectedAudio) {
            this.audios = audios;
            this.selectedAudio = selectedAudio;
        }

    }

    public final class AudioListAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final ArrayList filteredAudios;
        public List<Audio> audios;
        public final int themeColor;
        public Audio selectedAudio;
        public String keyword;
        /**
         * Row index of the preselected audio in filteredAudios, or -1 when it is absent or
         * filtered out.
         */
        public int selectedIndex = -1;

        public AudioListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.filteredAudios = new ArrayList();
            this.themeColor = ViewTagScanner.getInstance().getProvider().getThemeColor();
        }

        public final void filter(String keyword) {
            // A null keyword is stored as "", which every title contains. Each title is lowercased
            // with Locale.ROOT and kept when it contains the keyword, and the original order is
            // preserved. For example, "ro" keeps "Rock Song" and "Intro". The selected index is
            // then recomputed with indexOf and the whole list is redrawn.
            this.keyword = keyword != null ? keyword : "";
            filteredAudios.clear();
            if (audios != null) {
                for (Audio audio : audios) {
                    String title = audio.title.toLowerCase(Locale.ROOT);
                    if (title.contains(this.keyword)) {
                        filteredAudios.add(audio);
                    }
                }
            }
            selectedIndex = selectedAudio != null ? filteredAudios.indexOf(selectedAudio) : -1;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(filteredAudios);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemHolder(inflater.inflate(R.layout.activity_audio_select_for_trim_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioItemHolder itemHolder = (AudioItemHolder) holder;
            ViewTagScanner.getInstance().traverseTags(itemHolder.itemView, ViewTagScanner.getInstance().getProvider(), null);
            Audio audio = (Audio) filteredAudios.get(position);
            boolean selected = selectedIndex == position;
            itemHolder.audio = audio;
            // The shown text is the name with extension, with the keyword highlighted in the theme
            // color. Matching in filter uses the title instead.
            itemHolder.titleView.setText(AudioUtils2.highlightKeyword(themeColor, audio.getNameWithExtension(), keyword));
            itemHolder.durationView.setText(TimeUtils.formatDuration(audio.durationMs));
            // Only the row at selectedIndex gets the theme color for its title and duration, and
            // every other row gets -1.
            itemHolder.titleView.setTextColor(selected ? adapter.themeColor : -1);
            itemHolder.durationView.setTextColor(selected ? adapter.themeColor : -1);
        }
    }

    public final class AudioItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Audio audio;
        public final TextView titleView;
        public final TextView durationView;

        public AudioItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            durationView = itemView.findViewById(R.id.item_duration);
            itemView.setOnClickListener(this);
        }

        /**
         * Returns the row's audio under "audio" with RESULT_OK and closes the activity.
         */
        @Override
        public final void onClick(View view) {
            Intent i = new Intent();
            i.putExtra("audio", audio);
            setResult(RESULT_OK, i);
            AndroidUtil.end(AudioSelectForTrimActivity.this);
        }
    }
}
