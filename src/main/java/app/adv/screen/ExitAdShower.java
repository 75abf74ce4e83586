/*
 * Decides what to show when the user leaves: a rate dialog, an exit dialog built around a native
 * ad or gift entry, the supplied interstitial, or nothing. w() reads shared static state in
 * AdConfig and AppConfig and keeps the dialogs in their static instance fields. The no-ads and
 * nothing-to-show paths run exitCallback directly, and the exit dialog receives it. exitCallback
 * runs the optional callback and then resets the static ad flags so the next session starts fresh.
 * The interstitial path hands control to ExitLeaveListener, which uses this object's activity and
 * handler.
 */
package app.adv.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.j_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.f;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import app.ads.BaseAdItem;
import app.ads.InterstitialAdItem;
import app.appwall.RateSelector;
import app.cache.SlotArray;
import adconfig.AdConfig;
import app.init.AppConfig;
import app.util.AppUtils;
import app.rate2.ExitAdDialog;
import app.rate2.RateDialog;
import app.exit.dialog.ExitDialogView;
import app.exit.dialog.GiftAdExitView;
import app.exit.dialog.GiftPosterView2;
import app.exit.dialog.NativeAdExitView;
import gift.GiftManager;
import app.ads.AdManager;
import app.advert.prefs.AdvPreferences;
import app.headset.util.ExitRateChecker;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;

/**
 * 退出广告展示器。
 *
 * 用户退出时，按条件依次选择：
 *   1. RateDialog（评分弹窗）
 *   2. ExitAdDialog（退出弹窗，含原生广告或礼物位）
 *   3. 插页广告
 *   4. exitCallback（直接退出）
 */
public final class ExitAdShower extends j_2 {

    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** 最终执行的退出动作 */
    public final Runnable exitCallback;
    /** 传给评分弹窗的标志 */
    public final boolean finishOnBack = true;
    /** 传给退出弹窗的标志 */
    public boolean exitAdLoaded = false;
    public Runnable callback;

    public ExitAdShower(Activity activity) {
        this.activity = activity;
        // Runs the caller's callback first, then clears openAdShown and the per-type show counts
        // and re-arms both exit flags. Setting readyShowExitAd to true makes the next
        // InterstitialAdShower.w() repeat its start-up bookkeeping.
        this.exitCallback = new Runnable() {
            public void run() {
                if (callback != null)
                    callback.run();
                // 重置广告状态
                AdConfig.openAdShown = false;
                AdConfig.showCounts.clear();
                AdConfig.canShowExit = true;
                AdConfig.readyShowExitAd = true;
            }
        };
    }

    @Override
    public final boolean u() {
        return false;
    }

    @Override
    public final void w(InterstitialAdItem item, boolean fallbackGift) {
        // Uses the exit-specific native key when at least one id is configured for it, otherwise
        // the general native key. The same key drives the debug message, the slot lookup and the
        // preload below.
        String adKey = RequestBuilder.getAdIdCount("ADMOB_NATIVE_EXIT") > 0
                ? "ADMOB_NATIVE_EXIT" : "ADMOB_NATIVE";
        if (Logger.debugEnabled) {
            String msg;
            if (!AdConfig.isAdEnabled(4)) {
                msg = "当前未使用退出插页广告并且原生广告也被禁用!";
            } else if (RequestBuilder.getAdIdCount(adKey) == 0) {
                msg = "当前未使用退出插页广告并且没有原生广告id!";
            } else {
                msg = "当前未使用退出插页广告";
            }
            ToastUtils.showOnMain(activity, 1, msg);
        }
        // With ads turned off globally, the user leaves at once and no dialog is shown.
        if (!AppConfig.adsEnabled) {
            exitCallback.run();
        } else {
            boolean emptyRate = ExitRateChecker.canShow(activity);
            if (AppUtils.debugLog)
                Log.i("ExitShower",
                        "con1:true con2:" + AdConfig.canShowExit
                                + " con3:" + AdvPreferences.getPreferences().getBoolean("preference_key_adv_rate", true)
                                + " con4:" + emptyRate);
            // The rate dialog takes priority. It needs canShowExit, the stored rate preference
            // (true when unset) and ExitRateChecker all to allow it. The interstitial item is
            // handed to the dialog's callback object instead of being shown here.
            if (AdConfig.canShowExit && AdvPreferences.getPreferences().getBoolean("preference_key_adv_rate", true) && emptyRate) {
                f rateCallback = new f(1, this, item);
                boolean nativeLoaded = exitAdLoaded;
                // For a finishing activity neither a dialog nor exitCallback runs on this path.
                if (!activity.isFinishing()) {
                    RateDialog.instance = new RateDialog(activity, rateCallback, nativeLoaded, finishOnBack);
                    RateDialog.instance.show();
                }
            } else if (item == null && emptyRate) {
                // Reached only with no interstitial and the rate checker allowing it; this branch
                // builds the exit dialog's content view.
                ExitDialogView nativeView;
				GiftEntity giftEntity;
				boolean nativeLoaded = exitAdLoaded;

				if (AdConfig.canShowExit && !activity.isFinishing()) {
					// 检查是否有一小时内加载完成的原生广告
					boolean nativeReady = false;
					// A native ad counts as ready only if some slot under adKey is non-null, in
					// state 2 and loaded less than one hour ago. For example, a slot loaded 59
					// minutes earlier qualifies, while one loaded 60 minutes earlier is skipped.
					SlotArray slotArray = (SlotArray) AdManager.getInstance().preloader.slotsByKey.get(adKey);
					if (slotArray != null) {
						long now = SystemClock.elapsedRealtime();
						for (BaseAdItem adItem : slotArray.slots) {
							if (adItem == null || adItem.getState() != 2)
								continue;
							if (now - adItem.lastLoadTime >= 60 * 60 * 1000)
								continue;
							nativeReady = true;
							break;
						}
					}
					// The gift picked by RateSelector may be null, which limits the choice of view
					// below.
					giftEntity = (GiftEntity) GiftManager.getInstance().giftList.select(new RateSelector());
					// With a ready native ad, the view combines it with the gift when one exists,
					// otherwise it shows the ad alone.
					if (nativeReady) {
						if (giftEntity != null) {
							nativeView = new GiftAdExitView(activity, adKey, giftEntity);
						} else {
							nativeView = new NativeAdExitView(activity, adKey);
						}
					} else {
						// Without a fresh native ad, a preload is started for a later exit. Only a
						// gift poster is shown, or nothing when there is no gift.
						AdManager.getInstance().preload(adKey);
						if (giftEntity != null) {
							GiftPosterView2 posterView = new GiftPosterView2(activity, giftEntity);
							nativeView = posterView;
						} else {
							nativeView = null;
						}
					}
					// Leaving from the dialog goes through exitCallback, and the return skips the
					// direct exit below.
					if (nativeView != null) {
						ExitAdDialog.instance = new ExitAdDialog(activity, nativeLoaded, exitCallback, nativeView);
						ExitAdDialog.instance.show();
						return;
					}
				}
				// Reached when canShowExit is false, the activity is finishing, or neither a
				// native ad nor a gift is available.
				if (exitCallback != null)
					exitCallback.run();

            } else if (item != null) {
                // 展示插页广告，打开时弹出 LeaveDialog
                item.addListener(new ExitLeaveListener(this));
                item.show(activity);
            } else {
                // No interstitial and the rate checker refusing: exit directly.
                exitCallback.run();
            }
        }
    }
}
