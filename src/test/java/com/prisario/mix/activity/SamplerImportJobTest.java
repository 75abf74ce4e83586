package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import app.dialog.ImportSamplerDialog;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sampler store's import: picked sounds become a custom kit named in the import dialog. */
@RunWith(RobolectricTestRunner.class)
public class SamplerImportJobTest {

    @Test
    public void importSoundsAsSamplerKit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent home = null;
        for (int i = 0; i < 200 && home == null; i++) {
            loop(100);
            home = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash goes on", home);
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"Kick", "Snare"}) {
            File f = new File(app.getCacheDir(), name + ".wav");
            try (InputStream in = app.getAssets().open("sampler/preset/" + name + ".wav");
                 FileOutputStream out = new FileOutputStream(f)) {
                AppUtils.copyStream(in, out);
            }
            picked.add(f.getAbsolutePath());
        }
        ActivitySamplerStore store = Robolectric.buildActivity(ActivitySamplerStore.class).setup().get();
        loop(1000);
        // The sounds come back from the file picker; the import dialog asks for the kit's name.
        store.onActivityResult(11111, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_DATA", picked));
        loop(500);
        ImportSamplerDialog dialog = null;
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof ImportSamplerDialog ? (ImportSamplerDialog) f : dialog;
        }
        dialog.titleEdit.setText("My kit");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 100 && store.rewardAdTask != null; i++) {
            loop(100);
        }
        SamplerGroup kit = store.adapter.groups.get(store.adapter.groups.size() - 1);
        assertEquals("My kit", kit.description);
        assertEquals(2, kit.items.size());
        assertEquals("Kick", ((SamplerItem) kit.items.get(0)).title);
        assertEquals("Snare", ((SamplerItem) kit.items.get(1)).title);
    }

    private static void loop(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
