/*
 * Shows the gift list that GiftManager holds in memory in two grids, switching between content,
 * loading and empty views. initViews, onLoadFinished and onDataChanged each filter that list to
 * entries that are not installed and sit at or after the stored wall start index. showGifts then
 * splits the result into the six positions from that index and the rest. A finished network load
 * that leaves nothing to show also raises a failure toast. initViews registers the listeners, and
 * onDestroyView removes them before the base class marks the view destroyed.
 */
package app.prinolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.gift.GiftLoadHelper;
import app.gift.GiftPrefs;
import app.headset.util.DisplayUtils;
import app.headset.util.ToastUtils;
import gift.GiftManager;
import datasource.GiftDataSource;

public class PrinoLiaFragment extends BaseGiftFragment implements GiftDataSource.GiftDataListener, GiftDataSource.DataChangeListener {
    public View contentView, emptyView, loadingView, firstContent, secondContent;
    public GridView firstGrid;
    public GridView secondGrid;
    public PrinoLiaAdapter firstAdapter;
    public PrinoLiaAdapter secondAdapter;

    @Override
    public final void onLoadStateChanged() {
        if (!viewDestroyed) {
            // During a load, the spinner shows if both grids are empty. Otherwise the current
            // content stays.
            showState(firstAdapter.isEmpty() && secondAdapter.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public final void onLoadFinished() {
        if (!viewDestroyed) {
            GiftDataSource giftConfig = GiftManager.getInstance().giftList;
            // Before the data source has loaded, an empty list is used, which ends in the empty
            // state and the toast.
            List<GiftEntity> list = giftConfig.loaded ? giftConfig.giftResult.giftEntities : new ArrayList<>(0);
            int start = GiftPrefs.getStartIndex("wall");
            List<GiftEntity> gifts = new ArrayList<>();
            for (GiftEntity entity : list) {
                // Keeps entries at or after the stored start index that are not installed;
                // onDataChanged and initViews use the same filter.
                if (entity.position >= start && !entity.installed) {
                    gifts.add(entity);
                }
            }
            showGifts(gifts);
            if (gifts.isEmpty()) {
                // The toast appears only here, after a finished load, and not on data changes or
                // on the first bind.
                ToastUtils.showResource(activity, R.string.gift_load_failed);
            }
        }
    }

    @Override
    public final void onDataChanged() {
        // Uses the same filter as onLoadFinished but shows no toast, so an empty result only shows
        // the empty view.
        GiftDataSource giftConfig = GiftManager.getInstance().giftList;
        List<GiftEntity> list = giftConfig.loaded ? giftConfig.giftResult.giftEntities : new ArrayList<>(0);
        int start = GiftPrefs.getStartIndex("wall");
        List<GiftEntity> gifts = new ArrayList<>();
        for (GiftEntity entity : list) {
            if (entity.position >= start && !entity.installed) {
                gifts.add(entity);
            }
        }
        showGifts(gifts);
    }

    public final void onDestroyView() {
        GiftManager.getInstance().helper.loadListeners.remove(this);
        // Both listeners are removed before super marks the view destroyed.
        GiftManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_gift_app;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        contentView = view.findViewById(R.id.gift_grid_content);
        loadingView = view.findViewById(R.id.gift_loading);
        emptyView = view.findViewById(R.id.gift_empty_view);
        firstContent = view.findViewById(R.id.gift_grid_content_first);
        secondContent = view.findViewById(R.id.gift_grid_content_second);

        int columnCount = DisplayUtils.isLandscapeContext(activity) ? 4 : 3;
        firstGrid = contentView.findViewById(R.id.gift_grid_view_first);
        firstGrid.setNumColumns(columnCount);
        firstAdapter = new PrinoLiaAdapter(activity);
        firstGrid.setAdapter(firstAdapter);

        secondGrid = contentView.findViewById(R.id.gift_grid_view_second);
        secondGrid.setNumColumns(columnCount);
        secondAdapter = new PrinoLiaAdapter(activity);
        secondGrid.setAdapter(secondAdapter);

        GiftDataSource giftConfig = GiftManager.getInstance().giftList;
        List<GiftEntity> list = giftConfig.loaded ? giftConfig.giftResult.giftEntities : new ArrayList<>(0);
        int start = GiftPrefs.getStartIndex("wall");
        List<GiftEntity> gifts = new ArrayList<>();
        for (GiftEntity entity : list) {
            if (entity.position >= start && !entity.installed) {
                gifts.add(entity);
            }
        }
        GiftLoadHelper loadHelper = giftConfig.loadHelper;
        // The spinner shows only while a load runs and nothing is ready to show. Entries that
        // exist show even during a load.
        if (!loadHelper.appLoading || !gifts.isEmpty()) {
            showGifts(gifts);
        } else {
            showState(2);
        }
        // The contains check prevents a second registration when the view is rebuilt while the
        // fragment is still listed.
        List<GiftDataSource.GiftDataListener> listeners = GiftManager.getInstance().helper.loadListeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        GiftManager.getInstance().addListener(this);
    }

    public final void showGifts(List<GiftEntity> list) {
        // the first grid takes the six entries from the start index, the second one the rest
        List<GiftEntity> firstList = new ArrayList<>();
        List<GiftEntity> secondList = new ArrayList<>();
        int startIndex = GiftPrefs.getStartIndex("wall");
        for (GiftEntity entity : list) {
            // Example: with a start index of 4, positions 4-9 go to the first grid, positions 10
            // and up go to the second, and anything below 4 is dropped.
            if (entity.position < startIndex + 6) {
                if (entity.position >= startIndex) {
                    firstList.add(entity);
                }
            } else {
                secondList.add(entity);
            }
        }
        firstAdapter.gifts = firstList;
        firstAdapter.notifyDataSetChanged();
        secondAdapter.gifts = secondList;
        secondAdapter.notifyDataSetChanged();
        // The empty state depends on the incoming list. A list made only of entries below the
        // start index would still show content, with both sections hidden.
        showState(list.isEmpty() ? 3 : 1);
    }

    // 1 = content, 2 = loading, 3 = empty
    public final void showState(int i) {
        contentView.setVisibility(i == 1 ? 0 : 8);
        loadingView.setVisibility(i == 2 ? 0 : 8);
        emptyView.setVisibility(i == 3 ? 0 : 8);
        // Sections hide one by one, so a list whose positions all fall within the first six from
        // the start index shows only the first grid.
        firstContent.setVisibility(i == 1 && !firstAdapter.isEmpty() ? 0 : 8);
        secondContent.setVisibility(i == 1 && !secondAdapter.isEmpty() ? 0 : 8);
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading));
        }
    }
}
