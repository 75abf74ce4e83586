/*
 * Tests the sampler store opened from deck A of the mixer, against a local SamplerServer that
 * serves generated tones. Before the store opens, the test writes a copy of the catalog that names
 * this server, plus a version file, so the store lists URLs on that server. Each kit row's
 * flipper, download view and preview flipper are then checked as the row is unlocked by a watched
 * video, downloaded, applied to deck A and previewed. Stopping the server at the end makes the
 * next download fail. Each row sits one position past its group index.
 */
package com.prisario.mix.activity;

import static com.prisario.mix.activity.DjMixerJobTest.loop;
import static com.prisario.mix.activity.SamplerImportJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.view.DownloadProgressView;
import com.un4seen.bass.BASS;

import app.dialog.RewardGuideDialog2;
import app.media.utils.MediaHelper;
import app.sound.RecordManager;
import app.util.AppUtils;
import sampler.SamplerDataLoader;
import sampler.SamplerVersionLoader;
import sampler.server.SamplerServer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The sampler store, from deck A's "More samplers": a kit unlocked by a video is downloaded from
 * the sampler server, put on deck A and played on its pads; another kit's preview plays and
 * pauses; without the server a download fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h360dp-land-xxhdpi")
public class SamplerStoreJobTest {

    @Test
    public void unlockDownloadApplyAndPreviewKits() throws Exception {
        MainActivity mixer = DjMixerJobTest.openMixer();
        // The server holds a tone under each name of the bundled catalog; the catalog's local copy,
        // a newer version, names the server.
        JSONObject catalog = new JSONObject(AppUtils.readText(mixer.getAssets().open("sampler/djstudio_sampler_data.json"), null));
        // This folder is the server's root, and each group folder below is created under it, at
        // the same relative paths that are passed to DjMixerJobTest.wav.
        File kits = new File(mixer.getCacheDir(), "kits");
        JSONArray groups = catalog.getJSONArray("samplers");
        for (int i = 0; i < groups.length(); i++) {
            // Folders are named group_ plus the catalog id, and items are numbered from 1, so a
            // group of nine items gets item_1.wav to item_9.wav plus preview.mp3.
            String folder = "kits/sampler/group_" + groups.getJSONObject(i).getString("id") + "/";
            new File(mixer.getCacheDir(), folder).mkdirs();
            DjMixerJobTest.wav(folder + "preview.mp3", 2, 0);
            for (int j = 1; j <= groups.getJSONObject(i).getJSONArray("items").length(); j++) {
                DjMixerJobTest.wav(folder + "item_" + j + ".wav", 1, 0);
            }
        }
        SamplerServer server = new SamplerServer(kits);
        // The catalog's server entry is replaced with the local server's URL plus sampler/, so the
        // group previews resolve to that server, as checked below.
        catalog.put("server", server.url() + "sampler/");
        // The parent folder is created first, because the catalog copy is written into it next.
        new File(new SamplerDataLoader().d()).getParentFile().mkdirs();
        assertTrue(AppUtils.writeStringToFile(catalog.toString(), new File(new SamplerDataLoader().d()), false));
        assertTrue(AppUtils.writeStringToFile("{\"version\": \"2\"}", new File(new SamplerVersionLoader().d()), false));

        mixer.leftDeckView.sampleButton.performClick();
        loop(300);
        mixer.leftDeckView.samplePanel.view.findViewById(R.id.btn_more_samplers).performClick();
        Intent next = shadowOf(mixer).getNextStartedActivity();
        // The store must be told that deck A opened it: player_index must be 0, and the default of
        // -1 makes a missing extra fail.
        assertEquals(0, next.getIntExtra("player_index", -1));
        ActivitySamplerStore store = Robolectric.buildActivity(ActivitySamplerStore.class, next).setup().get();
        loop(1000);
        // The first group's preview URL must point at the local server, which shows the written
        // catalog was read instead of the bundled asset.
        assertEquals(server.url() + "sampler/group_1/preview.mp3", store.adapter.groups.get(0).fileName);

        // House Kit is locked: its video unlocks it, and the cell shows its download state.
        assertEquals(0, flipper(store, 1).getDisplayedChild());
        // Row 1 holds group 0: its flipper shows child 0 before the unlock, and after the video it
        // shows child 1 with the download view in state 0.
        click(row(store.recyclerView, 1));
        watchVideo(store);
        assertEquals(1, flipper(store, 1).getDisplayedChild());
        assertEquals(0, download(store, 1).getState());
        // Tapped again it downloads its nine sounds.
        click(row(store.recyclerView, 1));
        // Polls up to 100 times at 100 ms until the download view reaches state 3, and the toast
        // then reports that the download finished.
        for (int i = 0; i < 100 && download(store, 1).getState() != 3; i++) {
            loop(100);
        }
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        String kick = ((com.prisario.mix.samples.SamplerItem) store.adapter.groups.get(0).items.get(0)).url;
        // MediaHelper.samplerPath maps the first item's URL to a local file, which must hold more
        // than a bare 44-byte WAV header.
        assertTrue(new File(MediaHelper.samplerPath(kick)).length() > 44);
        // Tapped once more it goes on deck A, whose pads play the downloaded sounds.
        click(row(store.recyclerView, 1));
        loop(300);
        // After the third tap the flipper shows child 3, and deck A's first two pads carry the
        // kit's first two titles.
        assertEquals(3, flipper(store, 1).getDisplayedChild());
        TextView pad = mixer.leftDeckView.samplePanel.view.findViewById(R.id.samples_1);
        assertEquals("Kick", pad.getText().toString());
        assertEquals("Snare", ((TextView) mixer.leftDeckView.samplePanel.view.findViewById(R.id.samples_2)).getText().toString());
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The BASS handle of the pad's sound is found by the item URL in deck 0's handles, and the
        // touch down alone must have left it playing.
        Integer handle = (Integer) RecordManager.getInstance().volumes[0].handles.get(kick);
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(handle));

        // Hip Hop Kit's preview loads from the server, then plays; a second tap pauses it.
        String preview = store.adapter.groups.get(1).fileName;
        // The media player shadow is given 2000 ms of media info for the preview's local path, so
        // that it can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaHelper.samplerPath(preview)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppUtils.lastClickTime = -1000L;
        preview(store, 2).performClick();
        // The preview flipper moves to child 1 right after the tap, and to child 2 once
        // samplerManager.state reaches 2, which is polled for up to 10 s.
        assertEquals(1, preview(store, 2).getDisplayedChild());
        for (int i = 0; i < 100 && store.samplerManager.state != 2; i++) {
            loop(100);
        }
        assertEquals(2, preview(store, 2).getDisplayedChild());
        assertTrue(store.samplerManager.audioPlayer.player.isPlaying());
        AppUtils.lastClickTime = -1000L;
        preview(store, 2).performClick();
        loop(300);
        assertEquals(4, store.samplerManager.audioPlayer.state);
        assertEquals(0, preview(store, 2).getDisplayedChild());

        // Without the server, Hip Hop Kit's download fails and its cell can download again.
        server.stop();
        // Row 2 holds group 1, which is still locked, so it is unlocked by video first; with the
        // server stopped, the download tap must end in the failure toast.
        click(row(store.recyclerView, 2));
        watchVideo(store);
        click(row(store.recyclerView, 2));
        for (int i = 0; i < 100 && !"Download failed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            loop(100);
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, download(store, 2).getState());
        // After the failure the download view is back at state 0 and the flipper stays on child 1,
        // so the row can be downloaded again.
        assertEquals(1, flipper(store, 2).getDisplayedChild());
    }

    /** The unlock sheet's "Watch video": the rewarded ad is watched to its reward. */
    private static void watchVideo(ActivitySamplerStore store) throws Exception {
        // Gives the unlock sheet 300 ms to appear, then keeps the last RewardGuideDialog among the
        // fragments; if none is shown, guide stays null and the click throws.
        loop(300);
        RewardGuideDialog2 guide = null;
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            guide = f instanceof RewardGuideDialog2 ? (RewardGuideDialog2) f : guide;
        }
        guide.getView().findViewById(R.id.drg_video).performClick();
        loop(2000);
    }

    private static void click(View view) throws Exception {
        // AppUtils.lastClickTime is rewound before every tap, as these tests do throughout, and
        // then the main looper gets 300 ms.
        AppUtils.lastClickTime = -1000L;
        view.performClick();
        loop(300);
    }

    /**
     * Each of these lookups lays out the list again through row, so the view it returns reflects
     * how that position is bound now.
     */
    private static ViewFlipper flipper(ActivitySamplerStore store, int position) {
        return row(store.recyclerView, position).findViewById(R.id.item_flipper);
    }

    private static ViewFlipper preview(ActivitySamplerStore store, int position) {
        return row(store.recyclerView, position).findViewById(R.id.item_preview);
    }

    private static DownloadProgressView download(ActivitySamplerStore store, int position) {
        return row(store.recyclerView, position).findViewById(R.id.item_download);
    }
}
