/*
 * Full-screen gift page shown in place of an interstitial. onCreate reads the gift and the
 * listener key from the intent, picks the page type and reports the show on first creation only.
 * onDestroy removes the listener entry and reports the close, but only when the activity is really
 * finishing. The static listeners map is the only link between the shower and this activity.
 */
package com.prisario.appwall.display;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;
import com.prisario.appwall.GiftEntity;

import java.util.HashMap;

import app.ads.AdItemListener;
import app.appwall.display.GiftDisplayPage;
import app.appwall.display.GiftPosterPage;
import app.appwall.display.GiftTextPage;
import app.headset.util.DisplayUtils;
import app.util.AppUtils;

/**
 * Shows one gift full screen in place of an interstitial: the poster page when the gift's poster
 * is cached, else the text page. The shower that started it is looked up in listeners under the
 * KEY_LISTENER extra and told when the page opens and when it closes.
 */
public class GiftDisplayActivity extends BaseGiftActivity {
    /** Showers waiting for their gift page, by the key passed in KEY_LISTENER. */
    public static final HashMap<String, AdItemListener> listeners = new HashMap<>();

    public GiftDisplayPage page;
    public AdItemListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Object extra = intent.getSerializableExtra("KEY_GIFT");
        String key = intent.getStringExtra("KEY_LISTENER");
        // Looked up before the gift is checked, so even with a bad gift the listener is still
        // removed and told closed in onDestroy, without having been told opened.
        listener = key == null ? null : listeners.get(key);
        if (!(extra instanceof GiftEntity)) {
            finish();
            return;
        }
        GiftEntity gift = (GiftEntity) extra;
        boolean landscape = DisplayUtils.isLandscape(getResources().getConfiguration());
        Bitmap poster = null;
        // The poster is loaded only when it is cached and not hidden; if loading returns null, the
        // text page is used.
        if (gift.posterUrl != null && gift.posterCached && !gift.posterHidden) {
            poster = AppUtils.loadCachedBitmap(gift.posterUrl);
        }
        page = poster != null ? new GiftPosterPage(this, gift, landscape, poster) : new GiftTextPage(this, gift, landscape);
        setContentView(page.getLayoutRes());
        page.bindViews();
        // Only on first creation, so a rotation does not report the show twice.
        if (listener != null && savedInstanceState == null) {
            listener.onShown();
            listener.onAdOpened();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real close from a configuration change; only a real close removes
        // the entry and reports onAdClosed.
        if (listener != null && isFinishing()) {
            AdItemListener closed = listener;
            // Cleared before the callback, so the close is reported at most once.
            listener = null;
            listeners.remove(getIntent().getStringExtra("KEY_LISTENER"));
            closed.onAdClosed();
        }
    }
}
