/*
 * Click listener whose onClick is empty, so a click on its view has no effect.
 */
package app.callbacks;

import android.view.View;

/**
 * 不执行任何操作的点击监听。
 */
public final class SamplerStoreClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
    }
}
