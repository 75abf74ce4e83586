/*
 * Shows the splash ad for a welcome activity. callback runs when the ad closes or the fallback
 * fires, and the activity finishes if finishAfterAd is set. w() resets the shared ad state and
 * start-up counters. It then either ends at once or attaches adListener, shows the item and
 * schedules finishRunnable as a three-second fallback. The listener cancels that fallback and the
 * fallback detaches the listener. The finished flag makes finishIfNeeded act at most once.
 */
package app.adv.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.work.j_2;

import app.ads.AdItemListener;
import app.ads.InterstitialAdItem;
import adconfig.AdConfig;
import app.advert.prefs.AdvPreferences;

import com.prisario.mix.activity.WelcomeActivity;

/**
 * 开屏广告展示器。
 *
 * 有广告 → 展示并在 3s 后执行 finishRunnable 兜底；
 * 无广告 → 直接执行 finishRunnable。
 * finishAfterAd 为 true 时，结束后关闭 Activity。
 */
public final class SplashAdShower extends j_2 {

    /** 广告结束后执行的回调 */
    public Runnable callback;
    /** 标记 Activity 是否已 finish，防止重复调用 */
    public boolean finished = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** 当前展示的广告，用于兜底结束时移除监听 */
    public InterstitialAdItem host;
    /** 广告结束后是否关闭 Activity */
    public boolean finishAfterAd;
    public final Activity activity;

    public SplashAdShower(WelcomeActivity activity) {
        this.activity = activity;
    }

    /** 始终返回 false */
    @Override
    public final boolean u() {
        return false;
    }

    /** 广告关闭时调用回调，并判断是否需要 finish Activity */
    public final AdItemListener adListener = new AdItemListener() {
        public void onShown() {
        }

        public void onLoadResult(boolean isLoaded) {
        }

        public void onAdClosed() {
            // Cancelling the fallback first keeps callback from running a second time.
            handler.removeCallbacks(finishRunnable);
            if (callback != null)
                callback.run();
            finishIfNeeded(SplashAdShower.this);
        }

        public void onAdOpened() {
            // Opening the ad finishes the activity behind it if requested and cancels the
            // fallback; callback waits for onAdClosed.
            finishIfNeeded(SplashAdShower.this);
            handler.removeCallbacks(finishRunnable);
        }
    };

    /** 延迟执行的兜底 Runnable */
    public final Runnable finishRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // Detaching the listener keeps a later close event from running callback
                    // again.
                    if (host != null)
                        host.listeners.remove(adListener);
                    if (callback != null)
                        callback.run();
                    finishIfNeeded(SplashAdShower.this);
                }
            };

    /** 需要在广告结束后关闭且尚未关闭时，关闭 Activity */
    public static void finishIfNeeded(SplashAdShower shower) {
        // finished is set only when finishAfterAd is true and activity is non-null. With
        // finishAfterAd false, every call returns without effect.
        if (shower.finished)
            return;
        Activity activity = shower.activity;
        if (shower.finishAfterAd && activity != null) {
            shower.finished = true;
            // finish() is skipped for an activity already finishing or destroyed, but finished
            // still becomes true.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 展示开屏广告。
     *
     * @param item 广告（可 null）
     * @param fallbackGift 未使用
     */
    @Override
    public final void w(InterstitialAdItem item, boolean fallbackGift) {
        // 重置状态
        AdConfig.openAdShown = false;
        AdConfig.showCounts.clear();       // 清计数器
        AdConfig.canShowExit = true;
        // readyShowExitAd becomes false, unlike in the exit reset, because this call already
        // performs the start-up bookkeeping below.
        AdConfig.readyShowExitAd = false;

        // 更新第一次启动标志
        if (AdvPreferences.getPreferences().getBoolean("preference_key_adv_first_start", true)) {
            // The preference defaults to true, so the first run sees firstStart true and stores
            // false for every later run.
            AdvPreferences.getPreferences().putBoolean("preference_key_adv_first_start", false);
            AdConfig.firstStart = true;
        } else {
            AdConfig.firstStart = false;
        }

        // 重置展示次数
        int count = 0;
        InterstitialAdShower.showCount = count;
        InterstitialAdShower.canShowOnStart = true;
        // 更新打开次数
        count = AdvPreferences.getPreferences().getInt("app_open_count", 0);
        count++;
        AdvPreferences.getPreferences().putInt(count, "app_open_count");

        // 有广告 → 注册回调 → 展示；无广告 → 直接结束
        if (item == null) {
            // With no ad, the fallback runs at once, calling callback and finishing if requested.
            finishRunnable.run();
        } else {
            host = item;
            // Setting openAdShown here makes InterstitialAdShower.u() use the interval rule
            // instead of the minCount rule.
            AdConfig.openAdShown = true;
            item.addListener(adListener);
            item.show(activity);
            // Fallback after 3000 ms in case the ad reports neither open nor close. An ad that
            // opens after one second cancels it.
            handler.postDelayed(finishRunnable, 3000L);
        }
    }
}
