/*
 * Drives the home screen under Robolectric through three user paths: settings that persist when
 * reopened, the gift wall filled from a stored gift list and its icon cache, and leaving through
 * the rate dialog. Each test starts from openHome and moves between screens with open, which
 * clicks a view, checks which activity the click asked for, and builds that activity from the same
 * intent. The click clock and the rate dialog's instance are static and outlive a test, so the
 * code resets them before relying on them.
 */
package com.prisario.mix.activity;

import static com.prisario.mix.activity.DjMixerJobTest.loop;
import static com.prisario.mix.activity.DjMixerJobTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.mix.view.PreferenceItemView;

import app.headset.util.ActivityTracker;
import app.prinolia.PrinoLiaFragment;
import app.rate2.RateDialog;
import app.util.AppUtils;
import common.BitUtils;
import giftdata.GiftDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs reached from the home screen: settings, the gift wall, and leaving the app through the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** A time mode and the vibration switch are kept when Settings opens again; Share sends a text. */
    @Test
    public void settingsKeptAndShared() throws Exception {
        HomeActivity home = openHome();
        SettingActivity settings = open(home, home.findViewById(R.id.menu_settings), SettingActivity.class);
        settings.findViewById(R.id.preference_time_mode).performClick();
        loop(300);
        // The time modes appear in a dialog. find walks that dialog's decor view and returns the
        // first ListView, and the click on row 1 passes the row view that the adapter builds, as a
        // real tap would.
        ListView modes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        loop(300);
        PreferenceItemView vibration = settings.findViewById(R.id.preference_vibration_during_sliding);
        assertFalse(vibration.isSelected());
        // The box starts cleared, so this one click turns vibration on.
        vibration.getSelectBox().performClick();

        // A fresh SettingActivity reads its state again, so the checks below prove that the
        // choices were stored and not just shown.
        settings = open(home, home.findViewById(R.id.menu_settings), SettingActivity.class);
        assertEquals(settings.getTimeModeText(1), settings.timeModeItem.tipsView.getText().toString());
        assertTrue(((PreferenceItemView) settings.findViewById(R.id.preference_vibration_during_sliding)).isSelected());
        settings.findViewById(R.id.preference_share).performClick();
        // Share starts a chooser, and the text intent it offers travels in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getPackageName()));
    }

    /** With gifts stored, Settings > Hot apps lists them, and a tap opens that gift's store page. */
    @Test
    public void giftWallListsStoredGifts() throws Exception {
        List<GiftEntity> gifts = new ArrayList<>();
        // The two gifts take positions 0 and 1, so the grid's row 1 below matches gifts.get(1).
        for (int i = 0; i < 2; i++) {
            GiftEntity gift = new GiftEntity();
            gift.position = i;
            gift.packageName = "com.example.gift" + i;
            gift.title = "Gift " + i;
            gift.url = "https://play.google.com/store/apps/details?id=com.example.gift" + i;
            gift.iconUrl = "https://gifts.example/icon" + i + ".png";
            gift.version = "0";
            gifts.add(gift);
            // Its icon was downloaded before: the wall reads it from the cache.
            File icon = new File(BitUtils.cachePath(gift.iconUrl));
            // The cache folder may not exist yet, and FileOutputStream fails without it.
            icon.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(icon)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The gifts are stored before Home opens, so the wall finds them when it is built.
        GiftDatabase.getInstance().saveGifts(gifts);
        HomeActivity home = openHome();
        SettingActivity settings = open(home, home.findViewById(R.id.menu_settings), SettingActivity.class);
        GiftActivity wall = open(settings, settings.findViewById(R.id.preference_hot_app), GiftActivity.class);
        // Gives the wall time to load the gifts and their cached icons before the grid is counted.
        loop(1000);
        PrinoLiaFragment fragment = (PrinoLiaFragment) wall.getSupportFragmentManager().findFragmentByTag(GiftActivity.FRAGMENT_TAG);
        GridView grid = fragment.getView().findViewById(R.id.gift_grid_view_first);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        second.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(gifts.get(1).url, store.getDataString());
        // Turning the phone makes the wall again: it still lists the gifts.
        wall.recreate();
        loop(500);
        // recreate builds a new GiftActivity, and the tracker's last entry is that new instance
        // rather than wall.
        List<?> shown = ActivityTracker.getInstance().activities;
        GiftActivity turned = (GiftActivity) shown.get(shown.size() - 1);
        fragment = (PrinoLiaFragment) turned.getSupportFragmentManager().findFragmentByTag(GiftActivity.FRAGMENT_TAG);
        assertTrue("gift wall blank after turning", fragment.getView().isShown());
        assertEquals(2, ((GridView) fragment.getView().findViewById(R.id.gift_grid_view_first)).getAdapter().getCount());
    }

    /**
     * Back on Home shows the rate dialog; a low rating sent with Rate opens the store and leaves,
     * and the next back leaves without the dialog.
     */
    @Test
    public void exitThroughRateDialog() throws Exception {
        HomeActivity home = openHome();
        home.onBackPressed();
        loop(500);
        RateDialog rate = RateDialog.instance;
        assertTrue("rate dialog shown", rate != null && rate.isShowing());
        ((View) rate.starRating.stars.get(0)).performClick();
        rate.rateButton.performClick();
        loop(500);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(home.getPackageName()));
        assertFalse(rate.isShowing());
        assertTrue(home.isFinishing());

        // The next time, back goes past the exit ad without asking again.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loop(500);
        // The instance is static. Clearing it means a dialog shown by this back press would set it
        // again, so a null after the 3000 ms wait shows that none appeared.
        RateDialog.instance = null;
        again.onBackPressed();
        loop(3000);
        assertEquals(null, RateDialog.instance);
        assertTrue(again.isFinishing());
    }

    /** Clicks a view and builds the activity that the click starts. */
    private static <T extends Activity> T open(Activity from, View view, Class<T> type) throws Exception {
        // lastClickTime is static and keeps the previous click. Setting it far back keeps this
        // click from being treated as too close to the last one.
        AppUtils.lastClickTime = -1000L;
        view.performClick();
        loop(300);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the component before building makes a click that opens the wrong screen fail
        // here, not later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        loop(300);
        return activity;
    }

    /**
     * Depth-first and parent before children: it returns the first match found, or null when
     * nothing in the tree has the type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
