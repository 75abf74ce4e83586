/*
 * Hosts the native ad of one placement. The preloader hands a loaded item to onLoaded, which
 * destroys any different earlier item, links the new one back to this container and calls its
 * show. setAd binds an ad into the AdmobNativeLayout and reports the new view to the listener, so
 * outside code can react to the change. The layout is added once in the constructor and added
 * again by setAd if it was removed in the meantime.
 */
package com.prisario.adv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import audio.dj.mixer.music.mixer.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;

import app.ads.BaseAdItem;
import app.ads.NativeAdItem;
import app.cache.AdPreloader;

/**
 * Holds the native ad of one placement: it waits on the preloader for a loaded item, takes it over
 * and shows the ad in its AdmobNativeLayout (id admob_native_poster).
 */
public class NativeAdsContainer extends FrameLayout implements AdPreloader.LoadCallback {
    /**
     * Placement name the container was built for; it is fixed at construction.
     */
    public final String adKey;
    /** Whether a closed ad is replaced by a freshly forced load. */
    public boolean refreshOnClose;
    public BaseAdItem adItem;
    public final AdmobNativeLayout nativeLayout;
    public OnNativeViewChangedListener nativeViewChangedListener;

    public NativeAdsContainer(Context context, String adKey) {
        super(context);
        this.adKey = adKey;
        this.nativeLayout = new AdmobNativeLayout(context);
        this.nativeLayout.setId(R.id.admob_native_poster);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the layout spans the width and is as
        // tall as its content.
        addView(this.nativeLayout, new LayoutParams(-1, -2));
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.nativeViewChangedListener = listener;
    }

    /** Takes over a loaded native item from the preloader and shows it. */
    @Override
    public void onLoaded(BaseAdItem task) {
        // Only native items are taken; any other item type is ignored and the current ad stays.
        if (!(task instanceof NativeAdItem)) {
            return;
        }
        BaseAdItem old = this.adItem;
        // Only a different item is destroyed, so a repeated delivery of the same item does not
        // tear down what is about to be shown.
        if (old != null && old != task) {
            old.destroy();
        }
        // The container link is set before show is called.
        this.adItem = task;
        ((NativeAdItem) task).container = this;
        task.show(null);
    }

    /** Shows the ad; the item's clearAd empties the container again. */
    public void setAd(NativeAd ad) {
        // Adds the layout again if it has been removed, so a later ad still has a place to appear.
        if (nativeLayout.getParent() == null) {
            addView(nativeLayout, new LayoutParams(-1, -2));
        }
        nativeLayout.setNativeAd(ad);
        if (nativeViewChangedListener != null) {
            nativeViewChangedListener.onNativeViewChanged(nativeLayout);
        }
    }

    /** Told when the container shows a new native view. */
    public interface OnNativeViewChangedListener {
        default void onNativeViewChanged(View view) {
        }
    }
}
