/*
 * Adds frequency capping to GiftAdShower using static counters shared by all instances and reset
 * by SplashAdShower. Each w() call counts one show opportunity in showCount. Before counting, it
 * first redoes the start-up bookkeeping when the exit flow has set readyShowExitAd. u() compares
 * the count with minCount while canShowOnStart holds and no open ad was shown, otherwise with the
 * stored interval. onShown and onAdOpened reset the count and clear canShowOnStart.
 */
package app.adv.screen;

import com.prisario.base.activity.BActivity;

import app.ads.InterstitialAdItem;
import app.util.BitUtils;
import adconfig.AdConfig;
import app.advert.prefs.AdvPreferences;

/**
 * 插页广告展示器，继承自 GiftAdShower。
 *
 * 【计数器】静态 showCount 记录距上次展示以来的展示机会次数。
 * 【频控】u() 逻辑：
 *   canShowOnStart=true 且开屏广告未展示 → showCount >= minCount 时展示
 *   其他：showCount >= 配置间隔时展示
 */
public final class InterstitialAdShower extends GiftAdShower {

    /**
     * Forms the preference keys interstitial_djmusicflags and interval_djmusicmain used below.
     */
    public final String adKeyPrefix = "djmusic";
    /** 本次启动后是否尚未展示过广告 */
    public static boolean canShowOnStart = true;
	/** 启动后首次展示所需的最小次数 */
	public int minCount = 1;
    /** 距上次展示以来的展示机会次数 */
    public static int showCount;
    /** 配置缺省时的展示间隔 */
    public int intervalCount = 20;

    public InterstitialAdShower(BActivity activity) {
        super(activity);
    }

    /**
     * 广告展示回调。
     * 重置 showCount=0，并关闭启动后首次展示标记（canShowOnStart = false）。
     */
    @Override
    public final void onShown() {
        super.onShown();
        showCount = 0;
        if (canShowOnStart)
            canShowOnStart = false;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        showCount = 0;
        if (canShowOnStart)
            canShowOnStart = false;
    }

    /**
     * 判断是否允许展示插页广告。
     *
     * 逻辑：
     *   1. 先调用父类 u()（去广告/广告开关检查）
     *   2. 首次启动时：preferences 有 flags 配置则按 flags 判定，否则按首次启动开关
     *   3. 再判断频控
     */
    @Override
    public final boolean u() {
        boolean canShow = super.u();

        if (canShow && AdConfig.firstStart) {
            boolean enabled = AdConfig.extraAdTypeFlags.get(2, true);
            // A stored flags value of 0 or more overrides extraAdTypeFlags, and hasFlag(flags, 1)
            // must then hold to show on a first start. The default -1 means unset.
            int flags = AdvPreferences.getPreferences().getInt(
            		"interstitial_" + adKeyPrefix + "flags", -1);
            if (flags >= 0 ? !BitUtils.hasFlag(flags, 1) : !enabled) {
                canShow = false;
            }
        }

        // 启动后首次且开屏广告未展示 → 按最小次数判定；否则按频控间隔判定
        if (canShow) {
            // With minCount 1, a showCount of 1 already allows showing. After an open ad or a
            // first show, the interval rule applies instead.
            if (canShowOnStart && !AdConfig.openAdShown) {
                canShow = showCount >= minCount;
            } else {
                // 正常频控：当前展示次数小于间隔阈值时拒绝展示
                int count = showCount;
                int interval = intervalCount;
                String prefKey = "interval_" + adKeyPrefix + "main";
                // The stored interval replaces the default of 20. With interval 20, showCount 19
                // is refused and 20 is allowed.
                interval = AdvPreferences.getPreferences().getInt(prefKey, interval);
                canShow = !(count < interval);
            }
        }
        return canShow;
    }

    @Override
    public final void w(InterstitialAdItem item, boolean fallbackGift) {
        // This flag is set by the exit flow's reset and cleared by SplashAdShower.w(). The first
        // call after the exit reset repeats the start-up bookkeeping once: first-start flag,
        // counter reset and open count.
        if (AdConfig.readyShowExitAd) {
            AdConfig.readyShowExitAd = false;

            // 更新第一次启动标志
            if (AdvPreferences.getPreferences().getBoolean("preference_key_adv_first_start", true)) {
                AdvPreferences.getPreferences().putBoolean("preference_key_adv_first_start", false);
                AdConfig.firstStart = true;
            } else {
              AdConfig.firstStart = false;
            }
            // 重置展示次数
            int count = 0;
            showCount = count;
            canShowOnStart = true;
            // 更新打开次数
            count = AdvPreferences.getPreferences().getInt("app_open_count", 0);
            count++;
            String prefKey = "app_open_count";
            AdvPreferences.getPreferences().putInt(count, prefKey);

        }
        // The call counts as an opportunity even when super.w() ends up showing nothing.
        showCount++;
        super.w(item, fallbackGift);
    }
}
