/*
 * Shows generated audio files in an AudioOutputFragment and drives its select mode from the
 * toolbar. selectMode lives here, and every change to it is pushed to the fragment with
 * setSelectMode and reflected by reinflating the toolbar menu. Share and delete work on the
 * fragment's selectedAudios list. Back first leaves select mode, and only otherwise runs
 * ViewedMarkTask on the IO pool and closes. Shared playback through PlayerController is stopped on
 * pause and paused on destroy.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.audio.player.PlayerController;
import app.callbacks.MultiClickListener;
import app.common.AudioUtils2;
import app.headset.util.SdkVersion;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.preview.ViewedMarkTask;
import app.threads.ExecutorPools;
import app.ui.list.AudioOutputFragment;
import app.util.AppUtils;

import ringtone.dialog.DeleteConfirmDialog;

import ui.dialog.RegisteredDialog;

import java.io.File;
import java.util.ArrayList;

public class AudioOutputActivity extends BaseActivity
        implements Toolbar.OnMenuItemClickListener {
    /**
     * Value passed as the "type" argument to the list fragment.
     */
    public static final int DEFAULT_TYPE = 0;

    public Toolbar toolbar;
    /**
     * True while the user is picking items. It picks which menu, title and navigation icon
     * refreshToolbarMenu installs.
     */
    public boolean selectMode = false;

    /**
     * Returns the fragment in the main container, or null if it is not a RegisteredDialog and the
     * cast throws.
     */
    public final RegisteredDialog getCurrentFragment() {
        try {
            return (RegisteredDialog) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void refreshToolbarMenu() {
        // The menu is cleared first so that switching modes replaces the items instead of stacking
        // both menus.
        toolbar.getMenu().clear();
        if (selectMode) {
            toolbar.setTitle("0 " + getString(R.string.selectd));
            toolbar.setNavigationIcon(R.drawable.vector_search_clear);
            toolbar.inflateMenu(R.menu.menu_activity_audio_output_selected);
        } else {
            toolbar.setTitle(R.string.main_tab_outputfolder);
            toolbar.setNavigationIcon(R.drawable.vector_menu_back);
            toolbar.inflateMenu(R.menu.menu_activity_audio_output_normal);
        }
    }

    /**
     * Only changes the title in select mode, for example "3 " followed by the selected label.
     */
    public final void updateSelectedCount(int count) {
        if (selectMode) {
            toolbar.setTitle(count + " " + getString(R.string.selectd));
        }
    }

    @Override
    public final void initView(View root, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeight(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        refreshToolbarMenu();
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(R.string.main_tab_outputfolder);
        toolbar.setNavigationOnClickListener(new MultiClickListener(this, 6));
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new AudioOutputFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", DEFAULT_TYPE);
            fragment.setArguments(bundle);
            transaction.replace(R.id.main_fragment_container, fragment, AudioOutputFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_output_folder;
    }

    @Override
    public final void onBackPressed() {
        // In select mode, back clears the fragment's selection, resets the count to 0, turns
        // select mode off in the fragment and restores the normal menu, and stays on this screen.
        if (selectMode) {
            selectMode = false;
            AudioOutputFragment fragment = (AudioOutputFragment) getCurrentFragment();
            if (fragment.selectedAudios != null) {
                fragment.selectedAudios.clear();
                fragment.selectAll(false);
            }
            ((AudioOutputActivity) fragment.activity).updateSelectedCount(0);
            ((AudioOutputFragment) getCurrentFragment()).setSelectMode(selectMode);
            refreshToolbarMenu();
        } else {
            // The task is queued on the IO pool before the screen closes.
            ExecutorPools.getIoPool().execute(new ViewedMarkTask());
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pauses shared playback when the screen is destroyed. onPause already stops the player if
        // it is playing.
        PlayerController.getInstance().pause();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AudioOutputFragment fragment;
        // Every path returns true, so each menu click counts as handled, including one ignored by
        // the click check.
        switch (item.getItemId()) {
            case R.id.menu_select:
                selectMode = true;
                refreshToolbarMenu();
                ((AudioOutputFragment) getCurrentFragment()).setSelectMode(selectMode);
                break;
            case R.id.menu_share:
                fragment = (AudioOutputFragment) getCurrentFragment();
                // With nothing selected, a toast asks the user to choose audio. One item goes
                // through AudioUtils2.shareAudio, and several go through a SEND_MULTIPLE chooser.
                if (fragment.selectedAudios == null || fragment.selectedAudios.size() == 0) {
                    ToastUtils.showResource(fragment.activity, R.string.please_choose_audio);
                } else {
                    if (fragment.selectedAudios.size() == 1) {
                        AudioUtils2.shareAudio(fragment.activity, fragment.selectedAudios.get(0));
                    } else {
                        Context context = fragment.activity;
                        ArrayList<Audio> audios = fragment.selectedAudios;
                        try {
                            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                            ArrayList<Uri> uris = new ArrayList<>();
                            for (Audio audio : audios) {
                                Uri uri;
                                // On Nougat or later a FileProvider content URI is used. On
                                // earlier versions, or if that gives null, a plain file URI is
                                // used.
                                if (SdkVersion.isNougatOrLater()) {
                                    File file = new File(audio.filePath);
                                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
                                } else {
                                    uri = null;
                                }
                                if (uri == null) {
                                    uri = Uri.fromFile(new File(audio.filePath));
                                }
                                uris.add(uri);
                                // share at most nine files at once
                                if (uris.size() >= 9) {
                                    break;
                                }
                            }
                            // The URI list, capped at nine by the loop, goes out as the stream
                            // extra with a generic audio type. Any exception while building or
                            // starting the chooser shows a share-failed toast.
                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                            intent.setType("audio/*");
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                            return true;
                        } catch (Exception e) {
                            ToastUtils.showResource(context, R.string.share_failed);
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.menu_delete: {
                if (!AppUtils.shouldTriggerClick()) {
                    return true;
                }
                fragment = (AudioOutputFragment) getCurrentFragment();
                if (fragment.selectedAudios == null || fragment.selectedAudios.size() == 0) {
                    ToastUtils.showResource(fragment.activity, R.string.please_choose_audio);
                } else {
                    // The adapter's item count is stored on the fragment before the confirm dialog
                    // opens. The dialog gets the selected list as "audioList".
                    fragment.cachedCount = fragment.adapter.getItemCount();
                    DeleteConfirmDialog dialog = new DeleteConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("audioList", fragment.selectedAudios);
                    dialog.setArguments(bundle);
                    dialog.show(fragment.activity.getSupportFragmentManager(), null);
                }
            }

            break;
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The player is stopped only if it is playing when the screen goes to the background.
        if (PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().stopPlayer();
        }
    }

}
