package com.prisario.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import audio.dj.mixer.music.mixer.R;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.mix.activity.WelcomeActivity;

import app.fragment.HomeFragment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from the launcher intent as on a first launch: the splash asks for the audio
 * permission, the refusal leads to the settings dialog, the grant (back from settings) lets the
 * splash finish, and the home screen shows HomeFragment with its cards and menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void startsFromLauncherToHome() throws Exception {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("com.prisario.mix.base.MyApplication", application.getClass().getName());

        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertNotNull("launcher intent", launcher);
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());

        // First launch without the permission: the system request is made.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        WelcomeActivity splash = welcome.get();
        ShadowActivity shadowSplash = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
        assertNotNull("permission requested", request);
        assertEquals(12306, request.requestCode);
        System.out.println("REQUESTED " + java.util.Arrays.toString(request.requestedPermissions));

        // Refused: the dialog leading to the app's settings page appears.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(12306, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("settings dialog", dialog);
        assertTrue(dialog.isShowing());
        View open = findText(dialog.getWindow().getDecorView(), splash.getString(R.string.permission_open));
        assertNotNull("settings button", open);
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowSplash.getNextStartedActivityForResult();
        assertNotNull("settings page opened", settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(12306, settings.requestCode);

        // Granted in the settings page; back on the splash it goes on.
        shadowOf(application).grantPermissions(PERMISSIONS);
        shadowSplash.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(application).clearNextStartedActivities();
        assertTrue("app and ads set up", app.headset.util.ActivityTracker.getInstance().active);

        long splashStart = SystemClock.uptimeMillis();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            // StartupThread works on a real thread; give it real time too.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull("no activity started after the splash", next);
        LottieAnimationView lottie = splash.findViewById(R.id.lottie_animation_view);
        System.out.println("SPLASH took about " + (SystemClock.uptimeMillis() - splashStart)
                + " ms; lottie progress " + lottie.getProgress());
        System.out.println("NEXT " + next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("splash finished", splash.isFinishing());

        // The home screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity activity = home.get();
        assertTrue("home stays", !activity.isFinishing());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue("HomeFragment shown: " + fragment, fragment instanceof HomeFragment);
        assertTrue("privacy consent check finished", consent.BitUtils.lastStatus != -1);
        View root = fragment.getView();
        assertNotNull(root);
        int[] ids = {R.id.card_dj_mixer, R.id.card_beat_music, R.id.card_my_creation, R.id.menu_settings, R.id.menu_subs};
        for (int id : ids) {
            View v = root.findViewById(id);
            assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
            assertTrue("shown " + activity.getResources().getResourceEntryName(id), v.isShown());
        }

        View decor = activity.getWindow().getDecorView();
        dump(decor, 0);
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2280);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("java.io.tmpdir") + "/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent stray = shadowOf(application).getNextStartedActivity();
        assertEquals("nothing else started by the home screen", null, stray);

        // Each card and menu entry leads to its screen.
        for (int id : ids) {
            SystemClock.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.findViewById(id).performClick();
            Intent started = null;
            for (int i = 0; i < 50 && started == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                started = shadowOf(application).getNextStartedActivity();
            }
            System.out.println("CLICK " + activity.getResources().getResourceEntryName(id) + " -> "
                    + (started == null ? null : started.getComponent()));
            assertNotNull("click " + activity.getResources().getResourceEntryName(id), started);
        }

        // A configuration change recreates the home screen with its fragment restored.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity = home.get();
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue("HomeFragment after recreate: " + fragment, fragment instanceof HomeFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        root = fragment.getView();
        assertTrue(root.findViewById(R.id.card_dj_mixer).isShown());

        // To the background and back after a while: the home screen stays as it was.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("home back in front", !activity.isFinishing());
        assertEquals("nothing started on return", null, shadowOf(application).getNextStartedActivity());

        // Back on the home screen: the exit interstitial (no fill) and then every screen closes.
        welcome.pause().stop().destroy();
        activity.onBackPressed();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        System.out.println("EXIT DIALOG " + exitDialog + " showing=" + (exitDialog != null && exitDialog.isShowing()));
        if (exitDialog != null && exitDialog.isShowing()) {
            dump(exitDialog.getWindow().getDecorView(), 0);
            exitDialog.findViewById(R.id.adv_rate_later).performClick();
            for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue("rate dialog closed by Later", !exitDialog.isShowing());
        }
        assertTrue("back closes the home screen", activity.isFinishing());
        home.pause().stop().destroy();
        shadowOf(application).clearNextStartedActivities();

        // A second launch while the process lives goes through the splash again to the home screen.
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(application).getNextStartedActivity();
        }
        System.out.println("RELAUNCH -> " + next);
        assertNotNull("relaunch reaches home", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home2 = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home2.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
    }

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
