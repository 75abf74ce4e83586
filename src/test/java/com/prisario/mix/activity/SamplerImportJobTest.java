/*
 * Runs the sampler store's custom-kit import from start to end under Robolectric. The splash is
 * run until it starts its next activity, and the nine bundled preset sounds are copied into a
 * storage folder. The store's first row launches the audio picker for a result, and the test hands
 * the picker's result back to the store itself. The picker refuses to save until enough sounds are
 * ticked, and the store's import dialog adds the new kit as its last group. Every wait goes
 * through loop, and every row lookup goes through row, which lays out the whole list first.
 */
package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import app.browser.FileNode;
import app.dialog.ImportSamplerDialog;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The sampler store's import: sounds ticked in the audio picker become a custom kit named in the import dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w760dp-h360dp-land-xxhdpi")
public class SamplerImportJobTest {

    @Test
    public void importSoundsAsSamplerKit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted before any activity is built, because the picker later
        // browses the same external storage that the test writes to.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent home = null;
        // Polls up to 200 times at 100 ms of looper time each, so the splash gets at most 20 s of
        // simulated time to start its successor; if it never does, home stays null.
        for (int i = 0; i < 200 && home == null; i++) {
            loop(100);
            home = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash goes on", home);
        // Nine sounds in a folder of the storage: the nine preset pad sounds.
        File folder = new File(Environment.getExternalStorageDirectory(), "Sounds");
        folder.mkdirs();
        // Every file in the asset folder is copied under its own name, and the checks below for
        // nine items and nine titles depend on the folder holding exactly those nine files.
        String[] names = app.getAssets().list("sampler/preset");
        for (String name : names) {
            try (InputStream in = app.getAssets().open("sampler/preset/" + name);
                 FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                AppUtils.copyStream(in, out);
            }
        }
        ActivitySamplerStore store = Robolectric.buildActivity(ActivitySamplerStore.class).setup().get();
        loop(1000);
        // The store's import row opens the audio picker.
        AppUtils.lastClickTime = -1000L;
        // Row 0 is the import row and comes before the kit groups, so the group at index i sits at
        // adapter position i + 1.
        row(store.recyclerView, 0).performClick();
        // The picker is started for a result, and the request code checked here is passed back
        // unchanged to onActivityResult below, where the test delivers the result by hand.
        ShadowActivity.IntentForResult pick = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(11111, pick.requestCode);
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class, pick.intent).setup().get();
        loop(500);
        // Into the storage, then the folder; two sounds ticked are too few.
        pickerRow(picker, Environment.getExternalStorageDirectory()).performClick();
        loop(500);
        // Each folder tap reloads the listing, so pickerRow is called again after it instead of
        // reusing an earlier row.
        pickerRow(picker, folder).performClick();
        loop(500);
        for (int i = 0; i < names.length; i++) {
            pickerRow(picker, new File(folder, names[i])).performClick();
            loop(300);
            // After the second tick the test tries Save once: with two sounds picked it must show
            // the not-enough toast, formatted with 9, and leave the picker open, and the loop then
            // ticks the remaining seven.
            if (i == 1) {
                assertEquals(2, picker.selectedSet.size());
                picker.findViewById(R.id.menu_save).performClick();
                loop(300);
                assertEquals(picker.getString(R.string.import_audios_not_enough_message, 9), ShadowToast.getTextOfLatestToast());
                assertFalse(picker.isFinishing());
            }
        }
        // The counter text comes from the same string resource with 9, so it only matches when
        // exactly nine sounds are selected.
        assertEquals(picker.getString(R.string.items_selected, 9), picker.selectCountView.getText().toString());
        picker.findViewById(R.id.menu_save).performClick();
        assertTrue(picker.isFinishing());
        // The picked sounds come back to the store; the import dialog asks for the kit's name.
        store.onActivityResult(11111, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        loop(500);
        ImportSamplerDialog dialog = null;
        // Looks at every fragment and keeps the last ImportSamplerDialog; if none is shown, dialog
        // stays null and the next line throws.
        for (Fragment f : store.getSupportFragmentManager().getFragments()) {
            dialog = f instanceof ImportSamplerDialog ? (ImportSamplerDialog) f : dialog;
        }
        dialog.titleEdit.setText("My kit");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Waits up to 100 steps of 100 ms for the store's rewardAdTask to become null; the groups
        // are read afterwards whether or not it did.
        for (int i = 0; i < 100 && store.rewardAdTask != null; i++) {
            loop(100);
        }
        SamplerGroup kit = store.adapter.groups.get(store.adapter.groups.size() - 1);
        assertEquals("My kit", kit.description);
        assertEquals(9, kit.items.size());
        // A TreeSet sorts the titles, so the check does not depend on item order, but two equal
        // titles would merge into one and the expected string would no longer match.
        java.util.Set<String> titles = new java.util.TreeSet<>();
        for (Object item : kit.items) {
            titles.add(((SamplerItem) item).title);
        }
        assertEquals("[Bass, Chord, Clap, FX, Hi-hat, Horn, Kick, Snare, Vocal]", titles.toString());
        // Its cell in the store shows the title whole, on one line.
        android.widget.TextView title = row(store.recyclerView, store.adapter.groups.size()).findViewById(R.id.item_title);
        // The cell was fetched at position groups.size(), which is the last group's index plus one
        // for the import row.
        assertEquals("My kit", title.getText().toString());
        assertEquals(1, title.getLineCount());
        assertTrue(title.getPaint().measureText("My kit") <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
    }

    /** The laid-out row of a list at a position. */
    static View row(RecyclerView rows, int position) {
        // Exact specs of 1080 by 20000 pixels make the list lay out and bind every row, so a
        // holder exists for each position the tests ask for; a position with no bound holder makes
        // the itemView read throw.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The picker's row of a file or folder. */
    private static View pickerRow(AudioPickerActivity picker, File file) {
        for (int i = 0; i < picker.adapter.getItemCount(); i++) {
            // Matches each node's path by File equality and throws an AssertionError that names
            // the file if it is not listed.
            if (file.equals(new File(((FileNode) picker.adapter.items.get(i)).path))) {
                return row(picker.recyclerView, i);
            }
        }
        throw new AssertionError("not listed: " + file);
    }

    /**
     * Advances the main looper by ms in 50 ms slices, with 20 ms of real sleep per slice so other
     * threads get wall-clock time; the division truncates, so loop(120) runs two slices and a
     * value under 50 does nothing.
     */
    private static void loop(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
