/*
 * Ties a letter index bar to a RecyclerView. The constructor registers this object as the bar's
 * letter listener and as the list's scroll listener, so both views must exist first. Callers then
 * fill entries and set headerCount and offset. On each scroll, if the user is touching the bar, it
 * only refreshes the centred letter toast. Otherwise it shows the bar for three seconds, matches
 * the first visible row to the last entry that starts at or above it, and moves the bar's letter
 * there.
 */
package com.prisario.ringtone.view.index;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.headset.util.MainThread;
import app.toast.CenterToast;

/**
 * Connects a RecyclerIndexBar to a list: the bar's letter follows the first visible row while the
 * list scrolls, picking a letter on the bar scrolls the list to that letter's first row, and the
 * picked letter is shown large in the middle of the screen while the bar is touched. Entries map
 * each letter to the adapter position of its first row (plus headerCount rows above the data).
 */
public class RecyclerIndexHelper extends RecyclerView.OnScrollListener implements RecyclerIndexBar.OnLetterChangedListener {
    public final RecyclerView recyclerView;
    public final RecyclerIndexBar indexBar;
    public final List<IndexEntry> entries = new ArrayList<>();
    public final CenterToast toast;
    /**
     * Rows above the first data row.
     */
    public int headerCount;
    /**
     * Extra rows skipped when matching the first visible row to an entry.
     */
    public int offset;

    public RecyclerIndexHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        // The view's context may be a wrapper, so the activity is searched for. Without one, no
        // toast is made and showToast does nothing.
        Activity activity = findActivity(recyclerView.getContext());
        toast = activity != null ? new CenterToast(activity) : null;
        indexBar.setOnLetterChangedListener(this);
        recyclerView.addOnScrollListener(this);
    }

    /**
     * The index letter of a name: its first letter in upper case (A to Z), else "#".
     */
    public static String getIndexKey(String name) {
        if (name != null && name.length() > 0) {
            char c = Character.toUpperCase(name.charAt(0));
            // Only the letters A to Z get their own key. Digits, symbols, accented letters and
            // empty or null names all share "#".
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c).toUpperCase(Locale.ROOT);
            }
        }
        return "#";
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        // A disabled bar or an empty index has nothing to follow. The empty check also guards
        // entries.get(0) below.
        if (!indexBar.isEnabled() || entries.isEmpty()) {
            return;
        }
        // While a finger is on the bar, the scroll comes from picking a letter. The bar's letter
        // is left alone and only the toast is refreshed.
        if (indexBar.touching) {
            showToast();
            return;
        }
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        // Only vertical movement shows the bar again. The pending hide is cancelled first, so each
        // scroll restarts the three-second timer.
        if (dy != 0) {
            indexBar.removeCallbacks(indexBar.hideRunnable);
            indexBar.setVisibility(View.VISIBLE);
            indexBar.postDelayed(indexBar.hideRunnable, 3000);
        }
        // Converts the adapter position into the position space used by the entries. Example: a
        // first visible position of 5, with headerCount 1 and offset 0, gives 4.
        int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition() - headerCount - offset;
        // The entry starting closest above the first visible row; the first entry before any.
        String letter = entries.get(0).key;
        // Example: with entries A at 0, B at 3 and C at 9, a first of 4 picks B. A first below 0
        // matches no entry and keeps the first entry's letter.
        int best = Integer.MIN_VALUE;
        for (IndexEntry entry : entries) {
            if (entry.position <= first && entry.position > best) {
                best = entry.position;
                letter = entry.key;
            }
        }
        // The letter is set only when it changes, so scrolling within one letter leaves the bar
        // untouched.
        if (letter != null && !letter.equals(indexBar.getCurrentLetter())) {
            indexBar.setCurrentLetter(letter);
        }
    }

    /**
     * Shows the picked letter in the middle of the screen for a second.
     */
    public void showToast() {
        if (toast == null) {
            return;
        }
        // The view is detached from any earlier parent before being added, because a view can have
        // only one parent. showing is then set, so repeated scrolls skip this block.
        if (!toast.showing) {
            ViewGroup parent = (ViewGroup) toast.view.getParent();
            if (parent != null) {
                parent.removeView(toast.view);
            }
            toast.container.addView(toast.view);
            toast.showing = true;
        }
        // Cancelling before posting means the toast hides one second after the last call, not the
        // first.
        MainThread.getInstance().remove(toast.hideRunnable);
        MainThread.getInstance().postDelayed(toast.hideRunnable, 1000L);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. A context that is not a
        // wrapper ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A letter of the index and the position of its first row.
     */
    public static final class IndexEntry {
        public final String key;
        /**
         * Not final, so an entry's position can be updated in place without replacing the entry.
         */
        public int position;

        public IndexEntry(String key, int position) {
            this.key = key;
            this.position = position;
        }
    }
}
