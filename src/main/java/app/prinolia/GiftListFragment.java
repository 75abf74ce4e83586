/*
 * Shows the locally stored gift list in two grids and switches between content, loading and empty
 * views. A GiftLoadTask on the IO pool does the loading. initViews, a finished network load and a
 * data change each start one, and the task fills both adapters back on the UI thread. The fragment
 * registers as a load listener and a data listener in initViews and removes both in onDestroyView.
 * pendingNetLoad lets only the first local read start a network fetch.
 */
package app.prinolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import audio.dj.mixer.music.mixer.R;

import java.util.List;

import app.headset.util.DisplayUtils;
import app.threads.ExecutorPools;
import gift.GiftManager;
import datasource.GiftDataSource;

public class GiftListFragment extends BaseGiftFragment implements GiftDataSource.GiftDataListener, GiftDataSource.DataChangeListener {
    public GiftListAdapter firstAdapter;
    public GridView firstGrid;
    public View firstContent, loadingView, contentView,  secondContent, emptyView;
    public GiftListAdapter secondAdapter;
    public GridView secondGrid;
    /**
     * The first GiftLoadTask result clears this, so each fragment instance tries a network fetch
     * at most once.
     */
    public boolean pendingNetLoad = true;

    @Override
    public final void onLoadStateChanged() {
        if (!viewDestroyed) {
            // When the load state changes and both grids are empty, the spinner shows. If anything
            // is shown, the content stays.
            showState(firstAdapter.isEmpty() && secondAdapter.isEmpty() ? 2 : 1);
        }
    }

    @Override
    public final void onLoadFinished() {
        if (!viewDestroyed) {
            ExecutorPools.getIoPool().execute(new GiftLoadTask(this));
        }
    }

    @Override
    public final void onDataChanged() {
        // The task checks viewDestroyed on the UI thread before it updates views, so this can
        // start whenever the data changes.
        ExecutorPools.getIoPool().execute(new GiftLoadTask(this));
    }

    @Override
    public final void onDestroyView() {
        GiftManager.getInstance().helper.loadListeners.remove(this);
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
        firstContent = view.findViewById(R.id.gift_grid_content_first);
        secondContent = view.findViewById(R.id.gift_grid_content_second);
        loadingView = view.findViewById(R.id.gift_loading);
        emptyView = view.findViewById(R.id.gift_empty_view);

        // Four columns in landscape and three in portrait, the same for both grids.
        int columnCount = DisplayUtils.isLandscapeContext(activity) ? 4 : 3;
        firstGrid =  contentView.findViewById(R.id.gift_grid_view_first);
        firstGrid.setNumColumns(columnCount);
        firstAdapter = new GiftListAdapter(activity);
        firstGrid.setAdapter(firstAdapter);

        secondGrid = contentView.findViewById(R.id.gift_grid_view_second);
        secondGrid .setNumColumns(columnCount);
        secondAdapter = new GiftListAdapter(activity);
        secondGrid.setAdapter(secondAdapter);

        // While a network load runs, the spinner shows. Otherwise the stored list is read right
        // away.
        if (GiftManager.getInstance().giftList.loadHelper.appLoading) {
            showState(2);
        } else {
            ExecutorPools.getIoPool().execute(new GiftLoadTask(this));
        }
        List<GiftDataSource.GiftDataListener> dataListeners = GiftManager.getInstance().helper.loadListeners;
        if (!dataListeners.contains(this)) {
            dataListeners.add(this);
        }
        GiftManager.getInstance().addListener(this);
    }

    // 1 = content, 2 = loading, 3 = empty
    public final void showState(int i) {
        contentView.setVisibility(i == 1 ? 0 : 8);
        loadingView.setVisibility(i == 2 ? 0 : 8);
        emptyView.setVisibility(i == 3 ? 0 : 8);
        // Each section shows only in content state and only when its adapter has items.
        firstContent.setVisibility(i == 1 && !firstAdapter.isEmpty() ? 0 : 8);
        secondContent.setVisibility(i == 1 && !secondAdapter.isEmpty() ? 0 : 8);
        loadingView.clearAnimation();
        // The animation is cleared every time and restarted only while the loading view is
        // visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading));
        }
    }
}
