/*
 * Fragment base that posts a u0_2 runnable to its view after the view is created, and lets
 * subclasses detach the listeners held by a MainViewBinder.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.u0_2;

import com.prisario.mix.base.BaseActivity;

public abstract class BaseFragment<T extends BaseActivity> extends dialog.BaseFragment<T> {

    public static final int DEFAULT_STATE = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the runnable to a later main-thread message instead of running it inside
        // onViewCreated.
        view.post(new u0_2(this, 10));
    }

    public void clearViews(MainViewBinder binder) {
        binder.clearListeners();
    }
}
