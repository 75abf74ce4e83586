/*
 * Base for music screens. It registers with PlaylistManager while its view exists and by default
 * provides empty CoverCallback handlers and a null controller.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import app.mixer.panel.MethodCall;

import com.prisario.mix.base.BaseDJMusicActivity;

import cover.CoverCallback;
import cover.PlaylistManager;

public abstract class MusicFragment extends BaseFragment<BaseDJMusicActivity> implements CoverCallback {

    @Override
    public void onEvent(Object param) {
    }

    public MethodCall getController() {
        return null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaylistManager.getInstance().listeners.add(this);
    }

    @Override
    public void onDestroyView() {
        PlaylistManager.getInstance().listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onDone() {
    }
}
