/*
 * Shows a native ad as three stacked text views (headline, body and call to action), built in
 * code. The layout starts hidden. setNativeAd fills the texts and shows the layout, or hides it
 * again when given null.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad's headline, body and call to action in a column; it is hidden while it has
 * no ad.
 */
public class AdmobNativeLayout extends LinearLayout {
    public final TextView headlineView;
    public final TextView bodyView;
    public final TextView actionView;
    /**
     * The ad last passed to setNativeAd, or null.
     */
    public NativeAd nativeAd;

    public AdmobNativeLayout(Context context) {
        this(context, null);
    }

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headlineView = new TextView(context);
        bodyView = new TextView(context);
        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        addView(headlineView);
        addView(bodyView);
        addView(actionView);
        // GONE until an ad is set, so an empty layout takes no space.
        setVisibility(GONE);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        // With null the old texts stay in the views, but the layout is hidden.
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        headlineView.setText(ad.getHeadline());
        bodyView.setText(ad.getBody());
        actionView.setText(ad.getCallToAction());
        setVisibility(VISIBLE);
    }
}
