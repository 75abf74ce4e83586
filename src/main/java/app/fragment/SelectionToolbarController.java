/*
 * Holds the multi-selection of audio items shown on a selection bar and runs the bar's menu: add
 * the selection to a list, append it to a play queue, or delete it. A selection counts only while
 * selectionBar is visible. Hiding the bar clears the set and tells the one registered
 * SelectionListener. Events clear the selection on refresh and list changes, drop a changed item,
 * and re-theme the bar on theme-index events.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import app.headset.util.ObjectCache;
import cover.CoverCallback;
import app.dialog.AudioItemDeleteDialog;
import app.event.AudioItemEvent;
import app.event.AudioListEvent;
import app.event.IndexEvent;
import app.event.RefreshEvent;
import app.theme.BitUtils;
import app.sound.RecordManager;
import ui.UiUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SelectionToolbarController
    implements Toolbar.OnMenuItemClickListener, CoverCallback {

  public interface SelectionListener {
    void onSelectionStateChanged(boolean active);
  }

  public final BaseActivity activity;
  public final FrameLayout container;

  public View selectionBar;
  public Toolbar toolbar;

  /**
   * A LinkedHashSet refuses duplicates and keeps insertion order, so the lists built for each
   * action follow the order of selection.
   */
  public final LinkedHashSet<AudioItem> selectedItems = new LinkedHashSet<>();
  public SelectionListener listener;

  public SelectionToolbarController(BaseActivity activity, FrameLayout container) {
    this.activity = activity;
    this.container = container;
  }

  @Override
  public void onEvent(Object event) {
    if (event instanceof RefreshEvent || event instanceof AudioListEvent) {
      selectedItems.clear();
      hideSelection();
    } else if (event instanceof AudioItemEvent) {
      AudioItem item = ((AudioItemEvent) event).item;
      // If removing this item empties the set, updateTitle hides the bar and notifies the
      // listener.
      if (item != null && isSelected(item)) {
        selectedItems.remove(item);
        updateTitle();
      }
    } else if (event instanceof IndexEvent) {
      BitUtils.applyTheme(activity, selectionBar);
    }
  }

  public void hideSelection() {
    // Nothing happens while the bar is hidden, so the listener hears false at most once per
    // visible period.
    if (isSelectionVisible()) {
      selectionBar.setVisibility(View.GONE);
      selectedItems.clear();
      if (listener != null) listener.onSelectionStateChanged(false);
    }
  }

  public boolean isSelected(AudioItem item) {
    // A hidden bar makes every item unselected, even if the set still holds entries.
    return isSelectionVisible() && selectedItems.contains(item);
  }

  public boolean isSelectionVisible() {
    return selectionBar != null && selectionBar.getVisibility() == View.VISIBLE;
  }

  public void updateTitle() {
    int count = selectedItems.size();
    if (count == 0) {
      hideSelection();
    } else if (toolbar != null) {
      Context context = activity;
      // One item uses the singular string; three items use items_selected with 3.
      String title = count == 1 ? context.getString(R.string.item_selected, count) : context.getString(R.string.items_selected, count);
      toolbar.setTitle(title);
    }
  }

  public void attachListener(SelectionListener l) {
    // Re-attaching the same listener keeps the selection; a new one clears it, and if the bar was
    // visible the new listener is told false.
    if (listener != l) {
      listener = l;
      selectedItems.clear();
      if (isSelectionVisible()) hideSelection();
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.menu_add_to_list) {
      ArrayList<AudioItem> items = new ArrayList<>(selectedItems);
      // Activities that are not BaseDJMusicActivity are treated as landscape.
      boolean landscape =
          activity instanceof BaseDJMusicActivity ? ((BaseDJMusicActivity) activity).isRequestLandscape() : true;
      Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
      // The copied items go through ObjectCache under "KEY_AUDIO_ITEMS" rather than as intent
      // extras; the selection itself stays as it is.
      ObjectCache.put(items, "KEY_AUDIO_ITEMS");
      if (landscape) {
        intent.putExtra("requestLandscape", true);
      }
      activity.startActivity(intent);
    } else if (item.getItemId() == R.id.menu_add_to_queue) {
      // The selection is appended to the playlist of the track at the library output position,
      // then cleared; hideSelection still hides the bar and notifies the listener because the bar
      // is visible.
      int position = AppUtils.getLibraryOutputPosition(activity);
      RecordManager.getInstance().getTrack(position).playlist.append(new ArrayList<>(selectedItems));
      selectedItems.clear();
      hideSelection();
    } else if (item.getItemId() == R.id.menu_delete) {
      // The orientation is unlocked before the dialog, and the items go in its arguments as a
      // parcelable list; the selection is not cleared here.
      UiUtils.setUnspecifiedOrientation(activity);
      ArrayList<AudioItem> items = new ArrayList<>(selectedItems);
      AudioItemDeleteDialog dialog = new AudioItemDeleteDialog();
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("KEY_AUDIO_ITEMS", items);
      dialog.setArguments(bundle);
      dialog.show(activity.getSupportFragmentManager(), null);
    }
    // Returns true for any menu item, including ids not handled above.
    return true;
  }

  @Override
  public void onDone() {
  }
}
