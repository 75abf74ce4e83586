/*
 * Takes its settings once from ObjectCache and picks the page and the URL by the device language.
 * It then builds a title bar over a WebView that fills the rest of the screen and loads the chosen
 * page from assets. Back steps through the WebView history before leaving, and the WebView is
 * destroyed with the screen.
 */
package com.prisario.privacy;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.appwall.BaseGiftActivity;

import java.util.Locale;

import app.headset.util.DensityUtils;
import app.headset.util.ObjectCache;
import app.privacy.PrivacyPolicyConfig;

/**
 * Shows a policy page (privacy policy or terms of use) from the app's assets, in Chinese for a
 * Chinese locale and in English otherwise. The page is described by the PrivacyPolicyConfig put
 * into ObjectCache under "PrivacyPolicyParams" before the start.
 */
public class PrivacyPolicyActivity extends BaseGiftActivity implements View.OnClickListener {
    public PrivacyPolicyConfig config;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing entry, or one of another type, falls back to a default PrivacyPolicyConfig, so
        // the screen still opens.
        Object params = ObjectCache.take("PrivacyPolicyParams", true);
        config = params instanceof PrivacyPolicyConfig ? (PrivacyPolicyConfig) params : new PrivacyPolicyConfig();
        // Compares only the language code, so Chinese in any region counts as Chinese.
        boolean chinese = Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
        config.selectedPage = chinese ? config.chinesePage : config.englishPage;
        config.selectedUrl = chinese ? config.chineseUrl : config.url;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A null background keeps the theme's background; the title colour comes from the config
        // in either case.
        if (config.background != null) {
            root.setBackground(config.background);
        }
        TextView titleView = new TextView(this);
        titleView.setText(config.title);
        titleView.setTextColor(config.textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dpToPx(this, 16);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setOnClickListener(this);
        root.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        webView = new WebView(this);
        // Height 0 with weight 1 makes the WebView take all the space left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        webView.loadUrl("file:///android_asset/" + config.selectedPage);
    }

    /** The title bar closes the page. */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the link history inside the page and closes the screen only when there
        // is nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroying the WebView releases its resources; setting the field to null makes
            // onBackPressed skip it afterwards.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
