/*
 * Runs once the application is available and wires up process-wide services in a fixed order. The
 * native library is loaded first. Then come crash handling, the record-state listener, output
 * directory mappings, the view-tag providers, locale settings and the region checker. The crash
 * handler's enabled flag and the region checker's switch both copy Logger.debugEnabled.
 */
package app.init;

import android.app.Application;
import android.os.Process;

import app.game.GameDBManager;
import app.dialog.DeleteDialog;
import app.headset.util.ActivityTracker;
import app.headset.util.CrashHandler;
import app.headset.util.Logger;
import app.locale.LocaleHelper;
import app.net.HttpClient;
import app.sound.RecordStateListener;
import app.theme.ThemeHolder;
import app.util.AppUtils;
import app.viewtag.ViewTagScanner;
import app.viewtag.ViewTagTraverser;

import com.lb.library.AndroidUtil;

import java.util.HashMap;

public final class AppInitializer implements ActivityTracker.InitCallback {
    @Override
    public final void onInitialized(Application application) {
        DeleteDialog.initialize();
        try {
            AndroidUtil.initInternal(application, 1163669798);
        } catch (UnsatisfiedLinkError e) {
            // Native library unavailable: terminate the process.
            Process.killProcess(Process.myPid());
        }
        ActivityTracker activityTracker = ActivityTracker.getInstance();
        activityTracker.debugLogging = false;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The same debug flag is read once here and reused for the region checker at the end.
        boolean debugEnabled = crashHandler.enabled = Logger.debugEnabled;
        crashHandler.context = application.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ActivityTracker.getInstance().addListener(new RecordStateListener());
        HashMap hashMap = AppConfig.directories;
        // The Output and Beat app paths both map to the same DJStudio folder under the music
        // directory.
        hashMap.put(AppUtils.getAppFilePath("Output"), AppUtils.getMusicDirectory() + "DJStudio");
        hashMap.put(AppUtils.getAppFilePath("Beat"), AppUtils.getMusicDirectory() + "DJStudio");
        ViewTagTraverser viewTagTraverser = ViewTagTraverser.getInstance();
        GameDBManager provider = new GameDBManager(4);
        // The provider is installed only if none is set yet, and the lock keeps a concurrent
        // setter from being overwritten.
        synchronized (viewTagTraverser.lock) {
            if (viewTagTraverser.provider == null) {
                viewTagTraverser.provider = provider;
            }
        }
        ViewTagScanner.getInstance().setProvider(new ThemeHolder());
        LocaleHelper.settings = new AppCallback();
        HttpClient.getInstance().regionChecker.switchEnabled = debugEnabled;
    }
}
