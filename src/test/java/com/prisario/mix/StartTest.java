/*
 * Drives the app's first launch under Robolectric with native graphics. The first test grants the
 * storage permissions and takes the launcher intent. It waits until the splash starts the next
 * activity, builds that activity and checks its fragment and cards, then prints the visible view
 * tree and writes a PNG of it. The second test grants nothing, refuses the permission request and
 * follows the dialog to the settings intent. The two helpers walk view trees depth-first: findText
 * returns the first matching TextView, and dump prints each visible view indented by depth.
 */
package com.prisario.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.HomeActivity;
import com.prisario.mix.activity.WelcomeActivity;

import app.fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from the launcher intent as on a first launch: the splash asks for the audio
 * permission, the refusal leads to the settings dialog, the grant (back from settings) lets the
 * splash finish, and the home screen shows HomeFragment with its cards and menu.
 */
/**
 * The start: the app from the launcher intent as the system starts it (MyApplication through the
 * manifest, WelcomeActivity, the storage permission, the splash) up to the home screen, which it
 * prints (class, id name, text of each visible view) and draws to app/target/home.png.
 * Run it alone with: mvn -q -pl app test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Granted together before the splash is built in launcherReachesHomeWithItsCards;
     * refusedPermissionOpensSettings grants none of them and expects the splash to make a request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launcherReachesHomeWithItsCards() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Checks that Robolectric built the manifest's application class rather than a plain
        // Application, so the start runs through the app's own setup.
        assertEquals("com.prisario.mix.base.MyApplication", application.getClass().getName());
        // The launcher intent comes from the manifest's launcher entry, and its component must be
        // the splash.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // Permissions and PlayStore.install come before the splash is built, because setup()
        // creates, starts and resumes it in one call.
        shadowOf(application).grantPermissions(PERMISSIONS);
        PlayStore.install(application);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Intent next = null;
        // Polls up to 200 rounds, each sleeping 20 ms of real time and advancing the main looper
        // by 100 ms, so the splash gets at most about 4 s of real time and 20 s of looper time to
        // start something; the loop ends at the first started intent.
        for (int i = 0; i < 200 && next == null; i++) {
            // StartupThread works on a real thread; give it real time too.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(application).getNextStartedActivity();
        }
        // A null intent means the polling ran out; the splash must both start HomeActivity and
        // finish itself.
        assertNotNull("no activity started after the splash", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("splash finished", splash.isFinishing());

        // HomeActivity is built from the very intent the splash sent, so its extras reach it; two
        // seconds of looper time let its fragment transaction and posted work run.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue("HomeFragment shown: " + fragment, fragment instanceof HomeFragment);
        // Each card must be shown, not just present: isShown also needs every ancestor visible.
        // The failure message is the card's resource entry name.
        for (int id : new int[] {R.id.card_dj_mixer, R.id.card_beat_music, R.id.card_my_creation}) {
            assertTrue(activity.getResources().getResourceEntryName(id), fragment.getView().findViewById(id).isShown());
        }

        // The tree is printed before the manual measure and layout, so it shows what the activity
        // itself laid out.
        View decor = activity.getWindow().getDecorView();
        dump(decor, 0);
        // Lays the decor out at a fixed 1080x2280 pixels with EXACTLY specs, whatever the
        // configured screen, and draws it into a bitmap of the same size; the NATIVE graphics mode
        // is what lets the drawing produce real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2280);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Resolved against the working directory and overwritten on every run.
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + " drawn to " + png);
    }

    /** A refused permission leads to the dialog that opens the app's settings page. */
    @Test
    public void refusedPermissionOpensSettings() {
        // No permissions are granted here, so the splash asks for them, and the shadow records the
        // request instead of showing a system prompt.
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("permission requested", request);

        // Answers every requested permission with DENIED, in an array as long as the request so
        // the two line up index by index, and calls the activity's callback directly as the system
        // would.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Idling runs whatever the callback posted, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("settings dialog", dialog != null && dialog.isShowing());
        // The button is found by its label, ignoring case, rather than by id; if no view has that
        // text, findText returns null and the click fails with a NullPointerException.
        findText(dialog.getWindow().getDecorView(), splash.getString(R.string.permission_open)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings page is started for a result, so the test reads it from the for-result
        // queue rather than from getNextStartedActivity.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    }

    /**
     * Searches depth-first, children in index order, and returns the first match, or null when no
     * TextView in the tree has the text. String.valueOf turns a null text into the string null
     * before the case-insensitive comparison.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints one line per view, indented two spaces per level. The visibility check comes before
     * the recursion, so an invisible or gone view is skipped with its whole subtree. A visible
     * TextView with id title two levels down prints as VIEW, four spaces, TextView #title and its
     * quoted text.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids missing from the resources, such as generated ids, make getResourceEntryName
            // throw; the id is then printed in hex.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println("VIEW " + sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
