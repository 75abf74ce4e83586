/*
 * Lets the user pick audio files from either a library list or a folder list, with a search field
 * in the toolbar and, for some media types, a bottom bar showing how many files are selected plus
 * a Next button. The selection lives in the shared MergeQueue singleton, not in this activity. Its
 * count arrives through onDataChanged as an AudioCountEvent. The "type" extra decides four things:
 * whether the bottom bar shows, whether the queue is emptied on a fresh start, which screen Next
 * opens, and how many selections enable Next. Only one fragment is in R.id.container at a time.
 * Which one is showing is read back from the visibility of sortView and folderView. The current
 * folder, search mode and keyword are saved to the bundle and restored in initView.
 */
package com.prisario.ringtone.activity;

import app.audio.player.MergeQueue;
import app.audio.player.PlayerController;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.a0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import app.ringtone.AudioCountEvent;
import app.ui.SharedHolders;
import app.ui.list.AudioListFragment;
import app.ui.list.FolderFragment;
import app.util.AppUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.StatusBarUtils;
import ringtone.menu.SortMenu;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.AudioFolder;
import com.lb.library.AndroidUtil;

import dialog.BaseFragment;

import java.util.ArrayList;

public class AudioSelectActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public static final int DEFAULT_FLAG = 0;
    public View titleNormalLayout, titleSearchLayout;
    public TextView selectCountView, titleView, nextView;
    public ImageView sortView, folderView, searchCloseView;
    public EditText searchEditText;

    public AudioListFragment libraryFragment;
    public FolderFragment folderFragment;
    /**
     * Folder the library list is narrowed to; null means the whole library. It is saved under
     * "lastFolder" and reused when the title switches back from folders.
     */
    public AudioFolder currentFolder;
    /**
     * Read from the "type" extra and keeps 1 when the extra is absent. Types 1 and 4 hide the
     * bottom bar, and types 2, 3 and 5 each pick a different target for Next.
     */
    public int mediaType = 1;
    public final ArrayList selectedAudios = new ArrayList<>();

    /**
     * The type travels under the "type" key, the same key initView reads back.
     */
    public static void start(BActivity activity, int type) {
        Intent intent = new Intent(activity, AudioSelectActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select;
    }

    @Override
    public final int getStatusBarColor() {
        // Same test that decides in initView whether the bottom bar is visible, so a non-zero
        // status bar value goes only with a visible bottom bar.
        boolean showBottom = mediaType != 1 && mediaType != 4;
        return showBottom ? 285212671 : 0;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstance) {
        Intent intent = getIntent();
        if (intent == null) {
            // Falls back to the intent kept in SharedHolders when the activity has none.
            intent = SharedHolders.sharedIntent;
        }
        mediaType = intent.getIntExtra("type", mediaType);
        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleNormalLayout = toolbar.findViewById(R.id.layout_title_normal);
        titleSearchLayout = toolbar.findViewById(R.id.layout_title_search);
        titleNormalLayout.findViewById(R.id.title_layout).setOnClickListener(this);
        titleView = titleNormalLayout.findViewById(R.id.title);
        sortView = titleNormalLayout.findViewById(R.id.menu_sort);
        folderView = titleNormalLayout.findViewById(R.id.menu_folder);

        titleNormalLayout.findViewById(R.id.menu_search).setOnClickListener(this);
        sortView.setOnClickListener(this);
        folderView.setOnClickListener(this);
        searchEditText = titleSearchLayout.findViewById(R.id.search_edittext);
        searchCloseView = titleSearchLayout.findViewById(R.id.search_close);
        searchEditText.addTextChangedListener(this);
        searchCloseView.setOnClickListener(this);

        View bottomLayout = rootView.findViewById(R.id.bottom_layout);
        if (mediaType != 1 && mediaType != 4) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        selectCountView = bottomLayout.findViewById(R.id.select_count);
        selectCountView.setText(getString(R.string.select_file, 0));
        nextView = bottomLayout.findViewById(R.id.next);
        nextView.setOnClickListener(this);
        // On a fresh start every type except 4 empties the shared queue and posts a zero count, so
        // the selection begins empty. Type 4 keeps whatever the queue already holds.
        if (savedInstance == null) {
            if (mediaType != 4) {
                MergeQueue queue = MergeQueue.getInstance();
                queue.audios.clear();
                queue.postEvent(new AudioCountEvent(0));
            }
            showLibraryFragment(null, null);
        } else {
            // On recreation the fragment manager has already put a fragment back into the
            // container. It is passed to the show method so it is adopted as is instead of being
            // replaced.
            currentFolder = savedInstance.getParcelable("lastFolder");
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof FolderFragment) {
                showFolderFragment((FolderFragment) fragment);
            } else if (fragment instanceof AudioListFragment) {
                showLibraryFragment((AudioListFragment) fragment, currentFolder);
                boolean isSearchMode = savedInstance.getBoolean("isSearchMode");
                if (isSearchMode) {
                    titleNormalLayout.setVisibility(View.GONE);
                    titleSearchLayout.setVisibility(View.VISIBLE);
                    searchEditText.requestFocus();
                    KeyboardUtils.showKeyboard(searchEditText, this);
                    final String keyword = savedInstance.getString("searchKeyword");
                    if (keyword != null) {
                        // The saved keyword is handed, together with this activity, to a task
                        // posted on the search field 250 ms later rather than set at once.
                        searchEditText.postDelayed(new a0_2(12, this, keyword), 250L);
                    }
                }
            }
        }
        // Syncs the count label and the Next button with what the queue holds now. After a restore
        // or for type 4 this may be non-zero.
        onDataChanged(new AudioCountEvent(MergeQueue.getInstance().getCount()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_sort:
                new SortMenu(this).show2(view);
                break;
            case R.id.menu_search:
                if (AppUtils.shouldTriggerClick()) {
                    // A visible folder icon means the folder list is showing. Search filters the
                    // library fragment's adapter, so the whole library is shown first.
                    boolean showTitle = folderView.getVisibility() == View.VISIBLE;
                    if (showTitle) {
                        showLibraryFragment(null, null);
                    }
                    titleNormalLayout.setVisibility(View.GONE);
                    titleSearchLayout.setVisibility(View.VISIBLE);
                    searchEditText.requestFocus();
                    KeyboardUtils.showKeyboard(searchEditText, this);
                }
                break;
            case R.id.menu_folder:
                if (AppUtils.shouldTriggerClick()) {
                    AndroidUtil.start(this, FolderActivity.class);
                }
                break;
            case R.id.title_layout:
                // Tapping the title toggles between the two lists. Going back to the library keeps
                // the folder it was last narrowed to.
                boolean isFolderLayout = folderView.getVisibility() == View.VISIBLE;
                if (isFolderLayout) {
                    showLibraryFragment(null, currentFolder);
                } else {
                    showFolderFragment(null);
                }
                break;
            case R.id.search_close:
                // The first tap on close clears any typed text. A tap on an already empty field
                // leaves search mode and hides the keyboard.
                if (TextUtils.isEmpty(searchEditText.getEditableText())) {
                    titleNormalLayout.setVisibility(View.VISIBLE);
                    titleSearchLayout.setVisibility(View.GONE);
                    searchEditText.clearFocus();
                    KeyboardUtils.hideKeyboard(searchEditText, this);
                } else {
                    searchEditText.setText("");
                }
                break;
            case R.id.next:
                // Any preview playback is stopped before handing off to the next screen.
                if (PlayerController.getInstance().isPlaying()) {
                    PlayerController.getInstance().stopPlayer();
                }
                // Type 2 does nothing with an empty queue. Otherwise it clears addPending before
                // opening the merge screen, so a later back press here does not reopen it.
                if (mediaType == 2) {
                    MergeQueue queue = MergeQueue.getInstance();
                    if (queue.getCount() == 0) {
                        return;
                    }
                    AudioMergeActivity.addPending.set(false);
                    startActivity(new Intent(this, AudioMergeActivity.class));
                } else if (mediaType == 3) {
                    // Type 3 passes a new list built from the queue's items as the "audioList"
                    // extra. The mix screen therefore gets its own list object rather than the
                    // queue's.
                    ArrayList audios = new ArrayList<>(MergeQueue.getInstance().audios);
                    Intent mixIntent = new Intent(this, AudioMixActivity.class);
                    mixIntent.putExtra("audioList", audios);
                    startActivity(mixIntent);
                } else if (mediaType == 5) {
                    if (MergeQueue.getInstance().getCount() == 0) {
                        return;
                    }
                    startActivity(new Intent(this, AudioConvertActivity.class));
                }
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback is stopped whenever the activity leaves the foreground, not only when Next is
        // pressed.
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().stopPlayer();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lastFolder", currentFolder);
        // Search mode is saved as the visibility of the search title, and initView restores it
        // only when a library fragment is in the container.
        outState.putBoolean("isSearchMode", titleSearchLayout.getVisibility() == View.VISIBLE);
        outState.putString("searchKeyword", EditTextUtils.getTrimmedText(searchEditText, true));
    }

    @Override
    public final void onBackPressed() {
        // In search mode, back clears the text first, which resets the list filter through
        // afterTextChanged, and then returns to the normal title instead of leaving.
        if (titleSearchLayout.getVisibility() == View.VISIBLE) {
            searchEditText.setText("");
            titleNormalLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setVisibility(View.GONE);
            searchEditText.clearFocus();
            KeyboardUtils.hideKeyboard(searchEditText, this);
        } else {
            PlayerController.getInstance().pause();
            // While addPending is set, back reopens the merge screen instead of finishing. If the
            // queue is empty at that point, back only pauses playback and stays here.
            if (AudioMergeActivity.addPending.get()) {
                MergeQueue queue = MergeQueue.getInstance();
                if (queue.getCount() != 0) {
                    AudioMergeActivity.addPending.set(false);
                    startActivity(new Intent(this, AudioMergeActivity.class));
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A non-null argument is a restored fragment that is already in the container, so it is only
     * stored. A null argument reuses or creates the folder fragment, refreshes its "type" argument
     * and swaps it in. Hiding sort and showing the folder icon marks folder mode, which onClick
     * tests.
     */
    public final void showFolderFragment(FolderFragment folder) {
        sortView.setVisibility(View.GONE);
        folderView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.main_tab_folder);
        if (folder != null) {
            this.folderFragment = folder;
        } else {
            FolderFragment fragment = this.folderFragment;
            if (fragment == null) {
                FolderFragment newFragment = new FolderFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", mediaType);
                newFragment.setArguments(bundle);
                this.folderFragment = newFragment;
            } else {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("type", mediaType);
                this.folderFragment.setArguments(bundle);
            }
            showFragment(this.folderFragment, false);
        }
    }

    /**
     * Works the same way as showFolderFragment but also stores the folder and puts it in the
     * "folder" argument. A null folder titles the screen as the whole library.
     */
    public final void showLibraryFragment(AudioListFragment library, AudioFolder folder) {
        currentFolder = folder;
        if (folder != null) {
            titleView.setText(folder.name);
        } else {
            titleView.setText(R.string.main_tab_library);
        }
        sortView.setVisibility(View.VISIBLE);
        folderView.setVisibility(View.GONE);
        if (library != null) {
            this.libraryFragment = library;
        } else {
            AudioListFragment fragment = this.libraryFragment;
            if (fragment == null) {
                AudioListFragment newFragment = new AudioListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("folder", folder);
                bundle.putInt("type", mediaType);
                newFragment.setArguments(bundle);
                this.libraryFragment = newFragment;
            } else {
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("type", mediaType);
                bundle.putParcelable("folder", folder);
                this.libraryFragment.setArguments(bundle);
            }
            showFragment(this.libraryFragment, false);
        }
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean allowBack) {
        // The replace is committed synchronously while allowing state loss, so the new fragment is
        // in place as soon as this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null editable counts as empty, and whitespace-only text resets the filter to "". Any
        // other text is lowercased but not trimmed, so " Rock" filters by " rock". Nothing happens
        // until a library fragment exists.
        String searchWord = s != null ? s.toString() : "";
        if (libraryFragment != null) {
            if (!TextUtils.isEmpty(searchWord) && !"".contentEquals(searchWord.trim())) {
                searchWord = searchWord.toLowerCase();
            } else {
                searchWord = "";
            }
            libraryFragment.adapter.applyFilter(searchWord);
            libraryFragment.refreshList();
        }
    }

    public final void onStatusBarChanged(boolean newStatusBarVisible) {
        StatusBarUtils.adjustViewHeight(findViewById(R.id.status_bar_space));
    }

    @Override
    public final void onDataChanged(Object data) {
        if (data instanceof AudioCountEvent) {
            int count = ((AudioCountEvent) data).count;
            selectCountView.setText(getString(R.string.select_file, count));
            // Next needs more than one selection, except type 5, which needs at least one. For
            // example, a count of 1 enables Next only for type 5.
            nextView.setEnabled(count > (mediaType == 5 ? 0 : 1));
        }
    }
}
