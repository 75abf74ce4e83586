/*
 * Opens a store URI with ACTION_VIEW, preferring the Google Play package when it is installed.
 * Returns false instead of throwing when the launch fails.
 */
package app.headset.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用商店工具类：打开应用商店链接，已安装 Google Play 时交由其处理
 */
public final class MarketUtils {

    /**
     * 打开应用商店链接
     *
     * @param context 上下文
     * @param uri     应用商店链接
     * @return 是否成功打开
     */
    public static boolean openAppStore(final Context context, final String uri) {
        // Any failure, such as no app able to handle the URI, is caught and reported as false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            boolean marketIntent;
            try {
                // 检查是否安装了 Google Play
                marketIntent = null != context.getPackageManager().getPackageInfo("com.android.vending", 16384);
            } catch (Exception e) {
                // A lookup failure, such as the package not being installed, counts as Play being
                // absent.
                marketIntent = false;
            }
            // With Play present the Intent is bound to it, so no app chooser appears; otherwise
            // any app that handles the URI may open it.
            if (marketIntent) intent.setPackage("com.android.vending");
            intent.setData(Uri.parse(uri));
            // NEW_TASK is needed when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
