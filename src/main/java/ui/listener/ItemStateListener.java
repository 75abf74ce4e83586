package ui.listener;

import android.os.Parcelable;
import android.view.View;

/**
 * 回调：传递view控件、其位置以及对应的状态。
 *
 * @param <T>
 */
public interface ItemStateListener<T> {
    /**
     * @param myGroup
     * @param position
     * @param state
     */
    void onViewStateChanged(View myGroup, int position, Parcelable state);
}
