/*
 * Forwards configuration changes and window attach and detach to at most one listener of each
 * kind. Each event is passed on around the frame layout's own handling.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.config.ConfigurationListener;
import attach.AttachChangeListener;

/**
 * A FrameLayout that tells its listeners when the configuration changes and when it is attached to
 * or detached from a window.
 */
public class ConfigurationFrameLayout extends FrameLayout {
    /**
     * One listener of each kind; a new setter call replaces the old one, and null turns it off.
     */
    public ConfigurationListener configurationListener;
    public AttachChangeListener attachChangeListener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ConfigurationListener listener) {
        this.configurationListener = listener;
    }

    public void setOnAttachChangeListener(AttachChangeListener listener) {
        this.attachChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The layout handles the change first, then the listener is told.
        super.onConfigurationChanged(newConfig);
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Told after super, so the view is already attached when the listener runs.
        super.onAttachedToWindow();
        if (attachChangeListener != null) {
            attachChangeListener.onAttachChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Told before super, so the listener runs while the view is still attached.
        if (attachChangeListener != null) {
            attachChangeListener.onAttachChanged(false);
        }
        super.onDetachedFromWindow();
    }
}
