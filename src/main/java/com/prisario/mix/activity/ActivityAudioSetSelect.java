/*
 * Shows the screen for picking from an audio set, with an AudioSetFragment started with -6 in a
 * single container. initView reads the set and item from the launching intent, or from
 * SharedHolders.sharedIntent when there is none, and takes the item list out of ObjectCache. It
 * also registers the presenter's SelectionToolbarController with the PlaylistManager singleton,
 * and onDestroy unregisters it. An AudioSetEvent starts one MultiTaskRunnable on the IO pool for
 * the event's set; the loading flag drops later events while it is set. showFragment either
 * replaces the container's fragment or stacks a new one on the back stack.
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.ui.base.MusicFragment;
import app.ui.base.MainViewBinder;
import app.callbacks.BackStackListener;
import app.callbacks.MultiClickListener;
import app.callbacks.MultiTaskRunnable;
import dialog.BaseFragment;
import app.event.AudioSetEvent;
import app.fragment.AudioSetFragment;
import app.fragment.SelectionToolbarController;
import app.ui.SharedHolders;
import cover.PlaylistManager;
import app.threads.ExecutorPools;
import app.headset.util.ObjectCache;
import app.headset.util.StatusBarUtils;

import java.util.List;

public class ActivityAudioSetSelect extends BaseDJMusicActivity {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Built in initView; its selectionView is the listener added to PlaylistManager there and
     * removed in onDestroy.
     */
    public MainViewBinder presenter;

    public AudioItemSet audioSet;
    /**
     * Filled from ObjectCache under "KEY_AUDIO_ITEMS" instead of from the intent extras used for
     * audioSet and audioItem.
     */
    public List<AudioItem> audioItems;
    /**
     * Set to true when an AudioSetEvent starts its background task; while it stays true, onEvent
     * ignores any further AudioSetEvent.
     */
    public boolean loading;
    public AudioItem audioItem;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_set_select;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getIntent can return null here, so the shared holder's intent is used instead and the
        // extras below still have a source.
        if (intent == null) {
            intent = SharedHolders.sharedIntent;
        }
        audioSet = intent.getParcelableExtra("KEY_AUDIO_SET");
        audioItem = intent.getParcelableExtra("KEY_AUDIO_ITEM");
        audioItems = (List<AudioItem>) ObjectCache.take("KEY_AUDIO_ITEMS", true);
        // The status bar spacer is resized only when landscape was not requested.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeight(contentView.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new MultiClickListener(this, 1));
        presenter = new MainViewBinder(this);
        SelectionToolbarController controller = presenter.selectionView;
        // This registration on the singleton must be matched by the removal in onDestroy, or the
        // manager keeps the controller and this activity reachable after it is gone.
        PlaylistManager.getInstance().listeners.add(controller);
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this, 1));
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(AudioSetFragment.newInstance(-6), false);
        }
    }

    @Override
    public final void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof AudioSetEvent) {
            AudioSetEvent audioSetEvent = (AudioSetEvent) event;
            AudioItemSet itemSet = audioSetEvent.itemSet;
            if (!loading) {
                loading = true;
                // The runnable gets this activity and the event's set, and it runs off the main
                // thread on the IO pool.
                ExecutorPools.getIoPool().execute(new MultiTaskRunnable(0, this, itemSet));
            }
        }
    }

    @Override
    public final void onDestroy() {
        // presenter is null if the activity is destroyed before initView ran, so the null check
        // avoids a NullPointerException.
        if (presenter != null) {
            PlaylistManager.getInstance().listeners.remove(presenter.selectionView);
        }
        super.onDestroy();
    }

    @Override
    public final void onPostApplyWindow() {
        View view = rootView;
        if (view != null) {
            view.post(new androidx.activity.b_2(this, 9));
        }
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With back true, the current fragment is hidden rather than removed, and the new one is
        // added on top with a back stack entry, so Back pops to the hidden one. With back false,
        // the container's content is replaced with no back stack entry, as in initView.
        if (back) {
            // The cast assumes the container only ever holds a MusicFragment. Any other
            // fragment type there throws ClassCastException.
            MusicFragment currentFragment = (MusicFragment) getSupportFragmentManager()
                .findFragmentById(R.id.audio_fragment_container);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            Class cls = fragment.getClass();
            transaction.add(R.id.audio_fragment_container, fragment, cls.getName());
            transaction.addToBackStack(null);
        } else {
            Class cls = fragment.getClass();
            transaction.replace(R.id.audio_fragment_container, fragment, cls.getName());
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // state is saved. The cost is that the change can be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final int getPlayerFlags() {
        return 2;
    }
}
