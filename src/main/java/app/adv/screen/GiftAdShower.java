/*
 * Shows the supplied interstitial; otherwise it may open GiftDisplayActivity with a gift picked by
 * InterstitialSelector; otherwise it runs callback at once. The object acts as its own ad
 * listener. It is attached to the item or registered in GiftDisplayActivity.listeners under a
 * timestamp key, and onAdClosed runs callback. u() reports whether ads are allowed, and subclasses
 * override it together with the open and shown hooks.
 */
package app.adv.screen;

import android.app.Activity;
import android.content.Intent;

import androidx.work.j_2;

import app.ads.AdItemListener;
import app.ads.InterstitialAdItem;
import app.appwall.InterstitialSelector;
import adconfig.AdConfig;
import app.init.AppConfig;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.base.activity.BActivity;

import gift.GiftManager;

/**
 * 礼物位广告展示基类。
 * 
 * 流程：优先显示传入的插页广告；若无广告则 fallback 到礼物推荐页。
 * 子类可通过 u() 定制展示条件（如 InterstitialAdShower 增加频控）。
 */
public class GiftAdShower extends j_2 implements AdItemListener {

    /** 持有的 Activity 引用，用于展示广告 */
    public final Activity activity;
    /** 广告关闭或无广告可展示时执行的回调 */
    public Runnable callback;

    public GiftAdShower(BActivity activity) {
        this.activity = activity;
    }

    /** 广告展示时回调。子类可重写。 */
    @Override
    public void onShown() {
    }

	/** 广告加载结果回调 */
	@Override
	public final void onLoadResult(boolean success) {
	}

    @Override
    public final void onAdClosed() {
        if (callback != null)
            callback.run();
    }

    @Override
    public void onAdOpened() {
    }

    /**
     * 判断广告是否允许展示。
     * 默认：未去广告且礼物位广告已启用。
     */
    @Override
    public boolean u() {
        return AppConfig.adsEnabled && AdConfig.isAdEnabled(2);
    }

    /**
     * 展示广告或 fallback。
     *
     * @param item         插页广告项（可 null）
     * @param fallbackGift 无可用插页广告时是否尝试展示礼物推荐页
     */
    @Override
    public void w(InterstitialAdItem item, boolean fallbackGift) {
        if (item != null) {
            // 有插页广告 → 直接展示
            item.addListener(this);
            item.show(activity);
        } else {
            // 无插页广告，检查礼物位是否可展示（已启用且未超过展示次数上限）
            boolean showGift = false;
            // The gift page needs all of the following: the fallback flag, initialized config, ads
            // on and type 2 enabled. On a first start it also needs the extra flag for type 2,
            // which is true when unset.
            if (fallbackGift && AdConfig.initialized && AppConfig.adsEnabled && AdConfig.isAdEnabled(2)
                    && (!AdConfig.firstStart || AdConfig.extraAdTypeFlags.get(2, true))) {
                // A missing or negative limit means unlimited. With limit 3, two earlier shows
                // allow one more; three are refused.
                int maxCount = AdConfig.maxShowCounts.get(2, -1);
                showGift = maxCount < 0 || AdConfig.showCounts.get(2, 0) < maxCount;
            }
            GiftEntity gift = showGift ? (GiftEntity) GiftManager.getInstance().giftList.select(new InterstitialSelector()) : null;
            if (gift != null) {
                // 有礼物推荐 → 跳转礼物页并注册回调
                Intent intent = new Intent(activity, GiftDisplayActivity.class);
                intent.putExtra("KEY_GIFT", gift);
                // The intent carries only this key string, and GiftDisplayActivity.listeners maps
                // it back to this object so its close callback can run.
                String listenerKey = String.valueOf(System.currentTimeMillis());
                GiftDisplayActivity.listeners.put(listenerKey, this);
                intent.putExtra("KEY_LISTENER", listenerKey);
                if (!(activity instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            } else {
                // 无任何广告可展示，立即触发回调让业务继续
                if (callback != null)
                    callback.run();
            }
        }
    }
}
