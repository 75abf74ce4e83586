/*
 * Shows the audio editor tips screen with a back toolbar, and swaps in a different tips image
 * while AppConfig.tipsShown is false.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.StatusBarUtils;
import app.init.AppConfig;
import com.prisario.ringtone.activity.base.BaseActivity;
import androidx.core.view.ViewCompat;
import ui.dialog.RegisteredDialog;
import window.insets.ContainerHost;
import window.insets.ViewInsetsListener;


public class TrimTipsFragment extends RegisteredDialog {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_trim_tips;
    }

    @Override
    public void onViewReady(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        // When the activity root is a ContainerHost, its insets are routed to this content view.
        // requestApplyInsets then asks for insets to be sent again, so the new listener receives
        // them. A null root skips both steps.
        View contentContainer = activity.rootView;
        if (contentContainer != null) {
            if (contentContainer instanceof ContainerHost) {
                ((ContainerHost) contentContainer).setInsetsListener(new ViewInsetsListener(contentView));
            }
            ViewCompat.requestApplyInsets(contentContainer);
        }
        StatusBarUtils.adjustViewHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_editor_tips);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The tips_icon_5_1 image replaces the layout's default only while tipsShown is false.
        if (!AppConfig.tipsShown) {
            ((ImageView) contentView.findViewById(R.id.guid_tools_tips)).setImageResource(R.drawable.tips_icon_5_1);
        }
    }
}
