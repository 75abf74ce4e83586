/*
 * Presents a menu screen with a back-navigation toolbar and three entries. Mixer recordings and
 * beat recordings both open ActivityMyRecording, with "Output" (the tag MainActivity records
 * under) or "Beat", and the ringtone entry opens AudioOutputActivity.
 */
package com.prisario.mix.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.lb.library.AndroidUtil;

import app.init.AppConfig;
import app.util.AppUtils;

public class MyCreationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_creation;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back_my_creation);
        toolbar.setTitle(R.string.my_studio);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreationActivity.this.onBackPressed();
            }
        });
        // The settings menu is inflated only when AppConfig.showSettingMenu is set.
        if(AppConfig.showSettingMenu)
            toolbar.inflateMenu(R.menu.menu_activity_setting);
        rootView.findViewById(R.id.item_dj_mixer).setOnClickListener(this);
        rootView.findViewById(R.id.item_ringtone).setOnClickListener(this);
        rootView.findViewById(R.id.item_beat_music).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each entry first asks AppUtils.shouldTriggerClick and drops the click when it returns
        // false.
        int id = v.getId();
        if (id == R.id.item_dj_mixer) {
            if (!AppUtils.shouldTriggerClick()) return;
            ActivityMyRecording.start(this, "Output");
        } else if (id == R.id.item_beat_music) {
            if (!AppUtils.shouldTriggerClick()) return;
            ActivityMyRecording.start(this, "Beat");
        } else if (id == R.id.item_ringtone) {
            if (!AppUtils.shouldTriggerClick()) return;
            AndroidUtil.start(this, AudioOutputActivity.class);
        }
    }
}
