/*
 * Hosts the audio library as six pages in a tabbed view pager: playlists, tracks, artists, albums,
 * folders, and an output set named from LibraryOptions. onViewReady reads those options from the
 * arguments or a shared bundle, builds the toolbar menu, fills a TabPagerAdapter and picks the
 * start page. onTabSelected keeps the sort item's visibility in step with the page and saves the
 * page index under "audio_page_index". An IndexEvent changes options.type, which drives the title,
 * the select-type icon and the tab theme.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.a0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import audio.dj.mixer.music.mixer.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.CustomTabLayout;
import com.prisario.mix.view.CustomViewPager;

import java.util.ArrayList;

import app.headset.util.StatusBarUtils;
import app.util.AppUtils;
import app.init.AppConfig;
import app.ui.AppPreferences;
import app.ui.SharedHolders;
import app.ui.base.MainViewBinder;
import app.ui.base.MusicFragment;
import app.callbacks.MultiClickListener;
import app.event.IndexEvent;
import app.mixer.panel.MethodCall;
import app.sampler.TabPagerAdapter;
import app.theme.BitUtils;
import app.callback.ListenerHolder;

public class AudioLibraryFragment2 extends MusicFragment implements TabLayout.OnTabSelectedListener {
    public static final int DEFAULT_TAB = 0;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public MenuItem sortMenuItem;
    public MenuItem selectTypeMenuItem;
    public LibraryOptions options;
    public CustomTabLayout tabLayout;

    /**
     * Types 0 and 1 show the select-type item, each with its own icon; any other type hides it. A
     * null item, which findItem returns when the menu has no such entry, is ignored.
     */
    public static void updateSelectTypeIcon(MenuItem selectTypeMenuItem, int type) {
        if (selectTypeMenuItem == null) {
            return;
        }
        switch (type) {
            case 0:
                selectTypeMenuItem.setVisible(true);
                selectTypeMenuItem.setIcon(R.drawable.vector_type_a);
                break;
            case 1:
                selectTypeMenuItem.setVisible(true);
                selectTypeMenuItem.setIcon(R.drawable.vector_type_b);
                break;
            default:
                selectTypeMenuItem.setVisible(false);
                break;
        }
    }

    @Override
    public final void clearViews(MainViewBinder binder) {
        // With a pager, the binder work is deferred through viewPager.post; with no pager, the
        // binder's listeners are cleared at once.
        if (viewPager != null) {
            viewPager.post(new a0_2(6, this, binder));
        } else {
            binder.clearListeners();
        }
    }

    @Override
    public final MethodCall getController() {
        return new MethodCall(getClass(), new Object[]{options});
    }

    public final Fragment getCurrentFragment() {
        // Rebuilds the tag under which FragmentPagerAdapter stores the current page, from the
        // pager id and the item id at the current position, and looks it up in the child fragment
        // manager. Any exception, such as a null pager before onViewReady, yields null.
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentPagerAdapter adapter = pagerAdapter;
            int id = viewPager.getId();
            int position = viewPager.getCurrentItem();
            // Tag under which FragmentPagerAdapter stores its pages
            String tag = "android:switcher:" + id + ":" + adapter.getItemId(position);
            return fragmentManager.findFragmentByTag(tag);
        } catch (Exception e) {
            return null;
        }
    }

    public final String getTitleText() {
        // Types 0 and 1 get their own title strings; every other type uses the generic
        // select_audio string.
        int type = options.type;
        return getString(type == 0 ? R.string.select_audio_1 : (type == 1 ? R.string.select_audio_2 : R.string.select_audio));
    }

    @Override
    public final void onEvent(Object obj) {
        if (obj instanceof IndexEvent) {
            // The event index becomes the new type, and the theme, the icon and the title are all
            // refreshed from it together.
            options.type = ((IndexEvent) obj).index;
            BitUtils.applyTheme(activity, tabLayout);
            updateSelectTypeIcon(selectTypeMenuItem, options.type);
            toolbar.setTitle(getTitleText());
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        activity.onPostApplyWindow();
        // In the page order built in onViewReady, pages 1 and 3 are tracks and albums; they are
        // the only pages that show the sort item.
        int position = tab.getPosition();
        if (sortMenuItem != null)
            sortMenuItem.setVisible(position == 1 || position == 3);

        // The saved index is read back as the start page the next time the view is built without
        // the enabled option.
        AppPreferences.getInstance().putInt(tab.getPosition(), "audio_page_index");
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_audio_library;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (!activity.isRequestLandscape()) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        // Options come from the fragment arguments, or from SharedHolders.sharedBundle when no
        // arguments were set. A missing entry falls back to an "Output" set of type 0 with enabled
        // false.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = SharedHolders.sharedBundle;
        } else {
            Intent intent = SharedHolders.sharedIntent;
        }
        options = arguments.getParcelable("KEY_LIBRARY_OPTIONS");
        if (options == null) {
            options = new LibraryOptions("Output", 0, false);
        }

        appBarLayout = view.findViewById(R.id.appBar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        toolbar.setNavigationOnClickListener(new MultiClickListener(this, 3));
        toolbar.inflateMenu(R.menu.menu_activity_library);
        // The folder item is always shown, and the app wall item follows AppConfig.appWallEnabled.
        // The sort and select-type items are kept in fields so later events can change them.
        toolbar.getMenu().findItem(R.id.menu_folder).setVisible(true);
        sortMenuItem = toolbar.getMenu().findItem(R.id.menu_sort);
        selectTypeMenuItem = toolbar.getMenu().findItem(R.id.menu_select_type);
        updateSelectTypeIcon(selectTypeMenuItem, options.type);
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(AppConfig.appWallEnabled);
        toolbar.setOnMenuItemClickListener(new ListenerHolder(this, 6));

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        Context context = activity;
        String outputName = options.name;
        // The order of adds fixes the page indices used elsewhere: 0 playlists, 1 tracks, 2
        // artists, 3 albums, 4 folders, 5 output. The sort checks and the forced start page 5 rely
        // on this order, and titles are added in step, uppercased.
        ArrayList fragments = new ArrayList<>();
        ArrayList titles = new ArrayList<>();
        fragments.add(AudioSetFragment.newInstance(-6));
        titles.add(context.getString(R.string.playlists).toUpperCase());
        AudioItemSet tracksSet = AppUtils.createTracksSet();
        fragments.add(AudioLibraryFragment.newInstance(tracksSet, false));
        titles.add(tracksSet.title.toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-3));
        titles.add(context.getString(R.string.artists).toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-2));
        titles.add(context.getString(R.string.albums).toUpperCase());
        fragments.add(AudioSetFragment.newInstance(-4));
        titles.add(context.getString(R.string.folders).toUpperCase());
        AudioItemSet outputSet = AppUtils.createOutputSet(outputName);
        fragments.add(AudioLibraryFragment.newInstance(outputSet, false));
        titles.add(outputSet.title.toUpperCase());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        int start;
        // On a fresh start with options.enabled, the output page 5 is opened and saved as the
        // index. Otherwise, including any restore from saved state, the last saved index is used;
        // it defaults to 1, the tracks page.
        if (savedInstanceState == null && options.enabled) {
            start = 5;
            AppPreferences.getInstance().putInt(5, "audio_page_index");
        } else {
            start = AppPreferences.getInstance().getInt("audio_page_index", 1);
        }

        viewPager.setCurrentItem(start, false);
        // The tab listener is only added below, so the sort item's visibility for the start page
        // is set here directly.
        if (sortMenuItem != null)
            sortMenuItem.setVisible(start == 1 || start == 3);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        BitUtils.applyTheme(activity, tabLayout);

    }
}
