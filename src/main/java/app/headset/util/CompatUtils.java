/*
 * Wraps Android calls whose form depends on the platform release or configuration: receiver
 * registration, locale and layout-direction checks, color lookup and copying an Intent. Each
 * method is independent and reads only the Context or Intent passed in.
 */
package app.headset.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.util.BitUtils;

/**
 * Android 兼容性工具类：广播注册、Intent 复制、颜色、语言与布局方向
 */
public final class CompatUtils {

    // ===================== 广播兼容（Android13+） =====================

    /**
     * 广播注册兼容（Android13+ 使用 RECEIVER_EXPORTED）
     */
    public static void registerReceiverCompat(final Context context,
                                              final BroadcastReceiver receiver,
                                              final IntentFilter filter) {
        // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_EXPORTED, so broadcasts
        // from other apps can reach it; older releases use the two-argument form, which takes no
        // export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isChineseLocale(final Application application) {
        Configuration configuration = application.getResources().getConfiguration();
        // Only the first locale of the configuration is checked.
        Locale locale = configuration.locale;
        if (locale != null) {
            String language = locale.getLanguage();
            // A prefix test on the language code, so zh covers every Chinese region and script,
            // e.g. zh-CN and zh-TW.
            if (null != language && language.startsWith("zh")) {
                return true;
            }
        }
        return false;
    }

    // ===================== Intent 复制 =====================

    /**
     * 复制 Intent，只保留 URI 读写授权标志
     */
    public static Intent copyIntent(final Intent src) {
        // Always returns a new Intent; a null source gives an empty one.
        Intent dest = new Intent();
        if (src != null) {
            dest.setAction(src.getAction());
            // Data and type are set in one call because setData alone would clear the type.
            dest.setDataAndType(src.getData(), src.getType());
            // Extras are copied; component, categories and other flags are not.
            dest.putExtras(src);
            int flags = src.getFlags();
            // 只复制 URI 读写授权标志
            if (BitUtils.hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                dest.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (BitUtils.hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                dest.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return dest;
    }

    // ===================== 颜色兼容（代码兼容） =====================

    /**
     * 兼容所有版本取颜色
     */
    public static int getColor2(final Context context, final int colorRes) {
        // Uses the one-argument Resources.getColor, which ignores the theme and exists on every
        // API level.
        return context.getResources().getColor(colorRes);
    }

    // ===================== 布局方向 =====================

    /**
     * 布局是否为 RTL 方向（如阿拉伯语等）
     */
    public static boolean isRtlLayout(final Context context) {
        Configuration config = context.getResources().getConfiguration();
        int layoutDirection;
        Locale locale = config.locale;
        // The locale's own direction is preferred; the configuration's layout direction is only
        // used when no locale is set.
        if (null != locale) {
            layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
        } else {
            layoutDirection = config.getLayoutDirection();
        }
        // Both must hold: an Arabic locale in an app whose manifest does not declare RTL support
        // still returns false.
        return (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                // 额外检查应用是否声明 支持 RTL
                && BitUtils.hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

}
