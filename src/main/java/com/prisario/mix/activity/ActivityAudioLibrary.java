/*
 * Hosts the audio library picker, started for a result with LibraryOptions whose type is both the
 * request code and the player index. Fragments live in one container: a root AudioLibraryFragment2
 * replaces its contents and later screens are added on a back stack. When an item is picked,
 * finishWithItem records each stacked fragment's MethodCall in ViewTypeResolver.callRegistry,
 * keyed by view type. The next fresh launch replays that record to rebuild the same stack, and
 * backing out clears it. The selection toolbar is added to PlaylistManager's listeners in
 * initViews and removed in onDestroy.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import app.browser.FileBrowser;
import app.browser.FolderNode;

import app.callbacks.BackStackListener;

import app.event.IndexEvent;

import app.fragment.AudioFolderFragment;
import app.fragment.AudioLibraryFragment;
import app.fragment.AudioLibraryFragment2;
import app.fragment.AudioSearchFragment;
import app.fragment.AudioSetFragment;
import app.fragment.QueueFragment;
import app.fragment.SelectionToolbarController;

import app.headset.util.CollectionUtils;

import app.mixer.panel.MethodCall;
import app.mixer.panel.ViewTypeResolver;

import app.ui.base.MainViewBinder;
import app.ui.base.MusicFragment;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import cover.PlaylistManager;

import dialog.BaseFragment;

import common.BitUtils;

import app.ui.SharedHolders;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityAudioLibrary extends BaseDJMusicActivity {
    public static final int INITIAL_STATE;
    public LibraryOptions options;
    public MainViewBinder controller;
    public BannerAdsContainer bannerAds;

    static {
        INITIAL_STATE = 0;
    }

    public static void startLibrary(Activity activity, LibraryOptions options, boolean sideMenu) {
        Intent intent = new Intent(activity, ActivityAudioLibrary.class);
        intent.putExtra("KEY_LIBRARY_OPTIONS", options);
        if (sideMenu) {
            intent.putExtra("requestLandscape", true);
        }
        // options.type is the request code, so the caller tells results apart by library type.
        activity.startActivityForResult(intent, options.type);
    }

    public static void startOutputLibrary(BaseActivity activity, int outputType) {
        startLibrary(activity, new LibraryOptions("Output", outputType, false), true);
    }

    @Override
    public final void onPostApplyWindow() {
        if (rootView != null) {
            rootView.post(new androidx.activity.b_2(this, 8));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_library;
    }

    @Override
    public final int getPlayerFlags() {
        return 1;
    }

    @Override
    public final boolean isDefaultPlayer() {
        // Requires options to be set; initViews uses this to decide whether the floating button
        // may be shown.
        return options.type == 123;
    }

    @Override
    public final boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = SharedHolders.sharedIntent;
        } else {
            // The shared fallback intent is read but not used here.
            Intent sharedIntent = SharedHolders.sharedIntent;
        }
        // options stays null if the extra is missing; getPlayerIndex then falls back to
        // playerIndex.
        options = intent.getParcelableExtra("KEY_LIBRARY_OPTIONS");
        return super.parseIntent(savedInstanceState);
    }

    @Override
    public final void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof IndexEvent) {
            // An index event can arrive with no options parsed, so default options are made before
            // the type is stored.
            if (options == null) {
                options = new LibraryOptions("Output", 0, false);
            }
            options.type = ((IndexEvent) event).index;
            BitUtils.applyStyle(this, controller.floatingButton);
        }
    }

    @Override
    public final void initViews(View root, Bundle savedInstanceState) {
        controller = new MainViewBinder(this);
        SelectionToolbarController selectionView = controller.selectionView;
        // Must be balanced by the removal in onDestroy, or the shared PlaylistManager keeps a
        // reference to this controller.
        PlaylistManager.getInstance().listeners.add(selectionView);
        bannerAds = findViewById(R.id.main_adv_banner_layout);
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this, 0));
        controller.floatingButton.setAllowShown(!isDefaultPlayer());
        // Only on first creation; after recreation the FragmentManager restores the fragments
        // itself.
        if (savedInstanceState == null) {
            LibraryOptions options = this.options;
            if (!options.enabled) {
                // Rebuild the fragment stack saved when an item was last picked.
                boolean restored = true;
                int viewType = ViewTypeResolver.resolveViewType(options);
                List<MethodCall> calls;
                // Replay needs a nonzero view type and a non-empty recorded list. Otherwise
                // restored becomes false and the default root fragment is shown.
                if (viewType != 0 && CollectionUtils.size(calls = ViewTypeResolver.callRegistry.get(viewType, null)) != 0) {
                    LinkedList<MethodCall> pending = new LinkedList<>(calls);
                    while (!pending.isEmpty()) {
                        // Calls are replayed in recorded order, and finishWithItem puts the root's
                        // call first.
                        MethodCall call = pending.remove(0);
                        Class<?> type = call.targetClass;
                        Object[] args = call.arguments;
                        MusicFragment fragment;
                        if (type == AudioLibraryFragment.class) {
                            fragment = AudioLibraryFragment.newInstance((AudioItemSet) args[0], (Boolean) args[1]);
                        } else if (type == AudioSearchFragment.class) {
                            fragment = AudioSearchFragment.newInstance((String) args[0]);
                        } else if (type == QueueFragment.class) {
                            fragment = new QueueFragment();
                            fragment.setArguments(new Bundle());
                        } else if (type == AudioSetFragment.class) {
                            fragment = AudioSetFragment.newInstance((Integer) args[0]);
                        } else if (type == AudioLibraryFragment2.class) {
                            LibraryOptions libraryOptions = (LibraryOptions) args[0];
                            // The recorded options get the current type, so the rebuilt root
                            // matches this launch.
                            libraryOptions.type = options.type;
                            fragment = new AudioLibraryFragment2();
                            Bundle arguments = new Bundle();
                            arguments.putParcelable("KEY_LIBRARY_OPTIONS", libraryOptions);
                            fragment.setArguments(arguments);
                        } else if (type == AudioFolderFragment.class) {
                            FolderNode node = (FolderNode) args[0];
                            AudioFolderFragment folderFragment = new AudioFolderFragment();
                            fragment = folderFragment;
                            folderFragment.pendingDirectory = node;
                        } else {
                            // Unknown target classes are skipped, and the replay goes on with the
                            // rest.
                            fragment = null;
                        }
                        if (fragment != null) {
                            // AudioLibraryFragment2 replaces the container; every other fragment
                            // goes on the back stack above it.
                            showFragment(fragment, fragment.getClass() != AudioLibraryFragment2.class);
                        }
                    }
                } else {
                    restored = false;
                }
                if (restored) {
                    return;
                }
            }
            LibraryOptions rootOptions = this.options;
            AudioLibraryFragment2 libraryFragment = new AudioLibraryFragment2();
            Bundle arguments = new Bundle();
            arguments.putParcelable("KEY_LIBRARY_OPTIONS", rootOptions);
            libraryFragment.setArguments(arguments);
            showFragment(libraryFragment, false);
        }
    }

    @Override
    public final void onDestroy() {
        if (controller != null) {
            SelectionToolbarController selectionView = controller.selectionView;
            PlaylistManager.getInstance().listeners.remove(selectionView);
        }
        super.onDestroy();
    }

    public final void finishWithItem(AudioItem item) {
        Fragment libraryFragment = getSupportFragmentManager().findFragmentByTag(AudioLibraryFragment2.class.getName());
        if (libraryFragment instanceof AudioLibraryFragment2) {
            Fragment fragment = ((AudioLibraryFragment2) libraryFragment).getCurrentFragment();
            if (fragment instanceof AudioLibraryFragment) {
                ((AudioLibraryFragment) fragment).getController();
            }
        }
        int viewType = ViewTypeResolver.resolveViewType(options);
        // The old record is dropped first so a stale stack is not replayed when nothing new is
        // saved.
        ViewTypeResolver.callRegistry.remove(viewType);
        if (viewType != 0) {
            List<MethodCall> calls = new ArrayList<>();
            FragmentManager manager = getSupportFragmentManager();
            // Walks the back stack from bottom to top. Entry names are class names, because
            // showFragment uses the class name as both tag and back-stack name.
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                if (entry.getName() != null) {
                    Fragment fragment2 = manager.findFragmentByTag(entry.getName());
                    if (fragment2 instanceof MusicFragment) {
                        calls.add(((MusicFragment) fragment2).getController());
                    }
                }
            }
            // A record is saved only when at least one stacked fragment and the root are found.
            // The root's call is put at index 0 so the replay starts with it.
            if (!calls.isEmpty()) {
                AudioLibraryFragment2 rootFragment = (AudioLibraryFragment2) manager.findFragmentByTag(AudioLibraryFragment2.class.getName());
                if (rootFragment != null) {
                    MethodCall call = rootFragment.getController();
                    calls.add(0, call);
                    ViewTypeResolver.callRegistry.put(viewType, calls);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("KEY_AUDIO_ITEM", item);
        // -1 is Activity.RESULT_OK, so the caller gets the item in the KEY_AUDIO_ITEM extra.
        setResult(-1, intent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open selection and goes no further.
        if (controller != null && controller.selectionView.isSelectionVisible()) {
            controller.selectionView.hideSelection();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
        if (fragment instanceof AudioFolderFragment) {
            FileBrowser browser = ((AudioFolderFragment) fragment).presenter;
            // A folder browser that handles back itself, by returning true, keeps the press.
            if (browser != null && browser.reloadCurrent()) {
                return;
            }
        }
        int viewType = ViewTypeResolver.resolveViewType(options);
        // Any back press that gets this far clears the record, so the next launch starts at the
        // root.
        ViewTypeResolver.callRegistry.remove(viewType);
        super.onBackPressed();
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag is the class name, which finishWithItem and replay use to find fragments.
        if (addToBackStack) {
            // Assumes the fragment in the container is a MusicFragment. It is hidden rather
            // than replaced so its state survives until the new fragment is popped.
            MusicFragment oldFragment = (MusicFragment) getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }
            transaction.add(R.id.audio_fragment_container, fragment, fragment.getClass().getName());
            transaction.addToBackStack(fragment.getClass().getName());
        } else {
            transaction.replace(R.id.audio_fragment_container, fragment, fragment.getClass().getName());
        }
        // Commits even after state is saved; in that case the change can be lost if the activity
        // is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final int getPlayerIndex() {
        // Follows options.type once options exist, including a type updated by an IndexEvent.
        return options != null ? options.type : playerIndex;
    }
}
