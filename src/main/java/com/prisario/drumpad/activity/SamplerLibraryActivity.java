/*
 * Hosts the sampler library as fragments. setupViews places a LibraryFragment in
 * fragment_container on first launch, and later screens replace it through showFragment with slide
 * animations.
 */
package com.prisario.drumpad.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;

import app.ads.AdManager;

import dialog.BaseFragment;

import helper.LibraryHelper;

import library.LibraryFragment;

public class SamplerLibraryActivity extends BaseBeatActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_sampler_library;
    }

    /**
     * Each replacement is pushed onto the back stack, so Back returns to the previous fragment
     * using the last two (pop) animations.
     */
    @Override
    public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in_drumpad, R.anim.left_out_drumpad, R.anim.left_in_drumpad, R.anim.right_out_drumpad);
        transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final void setupViews(View contentView, Bundle savedInstanceState) {
        new LibraryHelper(this);
        // After recreation the fragment manager restores fragments itself, so the initial fragment
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LibraryFragment(), LibraryFragment.class.getSimpleName())
                    .commit();
        }
        // The reward ad is requested every time the views are set up, including after recreation.
        AdManager.getInstance().rewardAds.show("ADMOB_VIDEO_REWARD");
    }
}
