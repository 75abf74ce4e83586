/*
 * Hosts a folder browser fragment and makes the back button walk up the folder tree before it
 * leaves the screen. initViews adds a FolderFragment2 to the container on first creation only.
 * onBackPressed reads that fragment's FileNavigator. While a directory is open, it pauses playback
 * and asks the fragment to load the parent folder, or the top level when the current folder is a
 * storage root. It then drops the last crumb from the path view. Back falls through to the default
 * behavior when no directory is open or another fragment fills the container.
 */
package com.prisario.ringtone.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audio.dj.mixer.music.mixer.R;

import dialog.BaseFragment;

import filebrowser.FileNavigator;

import com.prisario.ringtone.activity.base.BaseActivity;

import app.ui.list.FolderFragment2;

import app.audio.player.PlayerController;

import audio.ringtone.PathUtils;

import java.io.File;

public class FolderActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_folder;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        // After recreation the fragment manager restores the existing fragment; adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new FolderFragment2();
            Bundle bundle = new Bundle();
            bundle.putInt("currentType", 1);
            fragment.setArguments(bundle);
            transaction.replace(R.id.main_fragment_container, fragment, FolderFragment2.class.getSimpleName()).commit();
        }
    }

    @Override
    public final void onBackPressed() {
        BaseFragment current;
        try {
            // A fragment that is not a BaseFragment makes the cast throw, leaving null, so back
            // falls through to super.
            current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception ex) {
            ex.printStackTrace();
            current = null;
        }
        if (current instanceof FolderFragment2) {
            BaseFragment fragment;
            try {
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            } catch (Exception ex) {
                ex.printStackTrace();
                fragment = null;
            }
            FileNavigator navigator = ((FolderFragment2) fragment).folderLoader;
            PlayerController.getInstance().pause();
            boolean handled = false;
            // Inside a folder: go up one level instead of leaving the screen
            if (navigator.currentDir != null) {
                FileNavigator.stopPlayback();
                // True when the open directory is itself one of the navigator's storage paths.
                boolean atRoot = PathUtils.isInPathList(navigator.storagePaths, navigator.currentDir);
                navigator.restorePending = true;
                FileNavigator.Listener callback = navigator.listener;
                if (callback != null) {
                    FolderFragment2 folderFragment = (FolderFragment2) callback;
                    folderFragment.folderPathView.setBackState(atRoot);
                    File parent = null;
                    // For /sdcard/Music the parent is /sdcard. For a file such as
                    // /sdcard/Music/a.mp3, the directory is /sdcard/Music and the parent is again
                    // /sdcard.
                    if (!atRoot) {
                        FileNavigator folderNavigator = folderFragment.folderLoader;
                        File dir = folderNavigator.currentDir.isFile()
                                ? new File(folderNavigator.currentDir.getParent()) : folderNavigator.currentDir;
                        parent = new File(dir.getParent());
                    }
                    // At a storage root the parent stays null, which is passed on so the fragment
                    // loads its top level.
                    folderFragment.executeAsync(new Pair<>(parent, Boolean.TRUE));
                    if (folderFragment.folderPathView.getChildCount() > 0) {
                        ViewGroup pathLayout = folderFragment.folderPathView;
                        // Removes only the last path crumb, matching the single level just
                        // climbed.
                        pathLayout.removeViewAt(pathLayout.getChildCount() - 1);
                    }
                }
                // Handled even when the navigator has no listener, so back never leaves while a
                // directory is open.
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }
}
