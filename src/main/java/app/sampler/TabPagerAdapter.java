/*
 * Pager adapter over caller-supplied parallel lists of fragments and tab titles; the fragment list
 * sets the page count.
 */
package app.sampler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import dialog.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final List<String> titles;
    public final List<BaseFragment> fragments;

    public TabPagerAdapter(
            FragmentManager fm,
            ArrayList<BaseFragment> fragmentList,
            ArrayList<String> titleList
    ) {
        super(fm);
        this.titles = titleList;
        this.fragments = fragmentList;
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages instead of failing.
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, each tab falls back to its fragment's class name; otherwise the title
        // list must be at least as long as the fragment list.
        if (this.titles == null) {
            return this.fragments.get(position).getClass().getSimpleName();
        }
        return this.titles.get(position);
    }

}
