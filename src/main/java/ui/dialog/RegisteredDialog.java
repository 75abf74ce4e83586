/*
 * Fragment base that applies the current theme to its tagged views once they exist. It joins
 * MergeQueue's listener list for as long as its view lives. The contains check keeps a recreated
 * view from registering the fragment twice. onDestroyView removes it so the list does not keep a
 * fragment whose view is gone.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.work.j_2;

import app.audio.player.MergeQueue;
import app.viewtag.TagHandler;
import app.viewtag.ViewTagScanner;

import com.prisario.ringtone.activity.base.BaseActivity;

import dialog.BaseFragment;

import java.util.ArrayList;

public abstract class RegisteredDialog extends BaseFragment<BaseActivity> implements ThemeListener, TagHandler {

    /**
     * Claims no tags, so the scanner's own handling applies to every tagged view.
     */
    @Override
    public final boolean handleTag(View view, j_2 theme, Object tag) {
        return false;
    }

    @Override
    public void onDestroyView() {
        MergeQueue.getInstance().listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        j_2 theme = ViewTagScanner.getInstance().getProvider();
        ViewTagScanner.getInstance().traverseTags(rootView, theme, this);
        ArrayList listeners = MergeQueue.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
    }

    /**
     * Empty by default; subclasses override the two ThemeListener callbacks they need.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onDataChanged(Object data) {
    }
}
