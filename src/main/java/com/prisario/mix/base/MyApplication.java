/*
 * Application subclass that, from BApplication's onInitialized hook, runs AppBootstrap and then
 * AppInitializer, and hands itself to ContextAttacher once its base context is attached. On a
 * configuration change it records a new system locale in LocaleHelper, reapplies the locale to
 * this context, and closes and removes every entry in BasePopup.sShowingPopups before calling
 * super.
 */
package com.prisario.mix.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.PopupWindow;

import bootstrap.AppBootstrap;

import com.prisario.base.activity.BApplication;

import app.util.AppUtils;

import context.ContextAttacher;

import app.init.AppInitializer;

import java.util.Iterator;
import java.util.Locale;

import app.locale.LocaleHelper;

import ui.popup.BasePopup;

public class MyApplication extends BApplication {

    @Override
    public final void onInitialized(Application application) {
        AppBootstrap.init();
        new AppInitializer().onInitialized(application);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // super runs first so the base context exists before ContextAttacher receives this
        // application.
        super.attachBaseContext(base);

        ContextAttacher.attach(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // 处理语系变化
        if (newConfig != null) {
            Locale newLocale = newConfig.locale;
            // systemLocale is replaced only by a non-null locale that differs from the current
            // one, while applyContext runs on every non-null configuration.
            if (newLocale != null && !AppUtils.equalsNullable(LocaleHelper.systemLocale, newLocale)) {
                LocaleHelper.systemLocale = newLocale;
            }

            LocaleHelper.applyContext(this);
        }

        // 关闭所有正在显示的弹窗
        Iterator iterator = BasePopup.sShowingPopups.iterator();
        while (iterator.hasNext()) {
            BasePopup popup = (BasePopup) iterator.next();
            if (popup != null) {
                try {
                    PopupWindow popupWindow = popup.popupWindow;
                    // The dismiss listener is cleared before dismiss, and onPopupDismissed is then
                    // called directly instead. An exception from one popup is printed, and the
                    // loop goes on to the next.
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    popup.onPopupDismissed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every entry is removed through the iterator, including null and failed ones, so the
            // set ends empty.
            iterator.remove();
        }
        super.onConfigurationChanged(newConfig);
    }


}
