/*
 * Full-screen landscape subscription screen that `start` opens with an int origin code, which
 * `initViews` reads back to choose the first fragment. Origin 1 goes straight to the purchase
 * fragment. Any other origin shows a guide fragment at page 0 when no "subs_show_count" key is
 * stored, and the purchase fragment once it is. On that non-1 path the show time is then saved and
 * the count increased. `showFragment` puts every fragment into the one container with fade
 * animations.
 */
package com.prisario.mix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.ui.AppPreferences;

import app.fragment.SubscriptionGuideFragment;
import app.fragment.SubscriptionPurchaseFragment;

import app.ui.base.MusicFragment;

import dialog.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ActivitySubscriptionPurchase extends BaseDJMusicActivity {
    public int from;

    @Override
    public final boolean isRequestLandscape() {
        return true;
    }

    /**
     * The origin is stored under "KEY_FROM" and read back in `initViews` with default 0, so a
     * launch without the extra takes the non-1 branch.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, ActivitySubscriptionPurchase.class);
        intent.putExtra("KEY_FROM", from);
        context.startActivity(intent);
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        from = getIntent().getIntExtra("KEY_FROM", 0);
        if (1 == from) {
            showFragment(SubscriptionPurchaseFragment.newInstance(), false);
        } else {
            SharedPreferences pref = AppPreferences.getInstance().getPreferences();
            MusicFragment fragment;
            // Missing preferences count as never shown, so the guide appears in that case.
            boolean shown = pref != null && pref.contains("subs_show_count");
            if (!shown) {
                fragment = new SubscriptionGuideFragment();
                Bundle args = new Bundle();
                args.putInt("KEY_PAGE_INDEX", 0);
                fragment.setArguments(args);
            } else {
                fragment = SubscriptionPurchaseFragment.newInstance();
            }
            // The guide check runs before the count is written, so the first visit still sees no
            // key.
            showFragment(fragment, false);
            Map<String, Object> map = new HashMap<>();
            map.put("subs_show_time", System.currentTimeMillis());
            // For example, a stored count of 2 is written back as 3 together with the current
            // time, in one `putAll` call.
            int showCount = AppPreferences.getInstance().getInt("subs_show_count", 0);
            map.put("subs_show_count", showCount + 1);
            AppPreferences.getInstance().putAll(map);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_subscription_purchase;
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean addBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int container = R.id.main_fragment_container;
        // Replacing rather than adding keeps a single fragment in the container, tagged with its
        // class name.
        transaction.replace(container, fragment, fragment.getClass().getName());
        transaction.setCustomAnimations(R.anim.subs_fade_in, R.anim.subs_fade_out, R.anim.subs_fade_in, R.anim.subs_fade_out);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        // With `commitAllowingStateLoss`, the commit still runs after the state has been saved,
        // but the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }
}
