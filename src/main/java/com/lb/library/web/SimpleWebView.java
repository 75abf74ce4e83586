/*
 * A FrameLayout that inflates a WebView, a progress bar and an error state panel, configures the
 * WebView's settings, and installs clients that keep those views in step with loading. The chrome
 * client drives the progress bar. The view client hides the bar when a page finishes or fails, and
 * on an error it replaces the WebView with the state panel while showErrorView is set. It swaps
 * the WebView back in whenever a page starts loading. The text shown on error comes from
 * loadFailedMessage or, when that is null, from a default string resource.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import webview.OnStackChangedListener;
import webview.OnWebLongClickListener;

public class SimpleWebView extends FrameLayout {

    public final ProgressBar progressBar;
    public final WebView webView;

    public final TextView stateTip;
    public final View stateLayout;

    public boolean showErrorView = true;
    public String loadFailedMessage;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation attaches the layout's children to this frame, so the findViewById lookups must
        // come after it.
        inflate(context, R.layout.common_simple_web_view, this);
        progressBar = findViewById(R.id.common_web_progressbar);
        stateLayout = findViewById(R.id.common_web_state_layout);
        stateTip = findViewById(R.id.common_web_state_tip);

        webView = findViewById(R.id.common_web_view);
        WebSettings webSettings = webView.getSettings();
        // Mixed content is blocked, so a secure page cannot load insecure subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overview mode together with a wide viewport lets the WebView zoom out so the page width
        // fits the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 45 the bar shows progress 45 and stays visible; both 0 and 100 hide it.
                if (newProgress == 0 || newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.INVISIBLE);
                // When showErrorView is false, only the progress bar is hidden and the WebView
                // stays on screen.
                if (showErrorView) {
                    stateLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    if (loadFailedMessage != null) {
                        stateTip.setText(loadFailedMessage);
                    } else {
                        stateTip.setText(R.string.common_web_load_failed);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new load, including a retry after an error, hides the state panel and
                // makes the WebView visible again.
                View child = webView;
                stateLayout.setVisibility(View.GONE);
                child.setVisibility(View.VISIBLE);
            }

        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The flag is read only when the next error arrives, so an error panel already on screen stays
     * as it is.
     */
    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    /**
     * A null value brings back the default string resource for later errors.
     */
    public void setLoadFailedMessage(String loadFailedMessage) {
        this.loadFailedMessage = loadFailedMessage;
    }

    public void setOnStackChangedListener(OnStackChangedListener listener) {
    }

    public void setOnWebLongClickListener(OnWebLongClickListener listener) {
    }
}
