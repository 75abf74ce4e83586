/*
 * Sets system bar styling on a Window: transparent status and navigation bars with content drawn
 * behind them, and light or dark bar icons. setStatusBarStyle and setTransparentStatusBar set up
 * layout and colors, then call setLightStatusBar or setLightStatusAndNavBar for icon color.
 * adjustViewHeight sizes a placeholder view to the status bar height and, from API 28, corrects it
 * after layout from the window insets. From API 22 the work is done with system UI flags and bar
 * colors; below that translucent window flags are used.
 */
package app.headset.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.util.BitUtils;
import androidx.core.graphics.ColorUtils;

/**
 * 工具类 - 状态栏与导航栏样式
 */
public final class StatusBarUtils {

    /**
     * 设置沉浸式状态栏，可选同时设置导航栏
     *
     * @param window         {@link Window}
     * @param lightStatusBar true 状态栏使用深色文字
     * @param navigationBar  是否同时设置导航栏样式
     * @param lightNavBar    true 导航栏使用深色图标
     * @see #setLightStatusAndNavBar(Window, boolean, boolean, int)
     */
    public static void setStatusBarStyle(
            final Window window,
            final boolean lightStatusBar,
            final boolean navigationBar,
            final boolean lightNavBar
    ) {
        if (SdkVersion.isAtLeast(22)) {
            // Bar colors set below take effect only while this flag is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // New flags are ORed into the current visibility so earlier flags survive;
            // LAYOUT_FULLSCREEN lets content go under the status bar and LAYOUT_STABLE keeps the
            // insets stable.
            int flags = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (navigationBar) {
                // The layout flag lets content draw behind the navigation bar; translucent flags
                // are cleared because they would override the transparent colors set below.
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);


            if (SdkVersion.isAtLeast(29)) {
                // Keeps the system from drawing a scrim behind the transparent bars.
                window.setStatusBarContrastEnforced(false);
                window.setNavigationBarContrastEnforced(false);
            }

            if (navigationBar) {// 同时设置状态栏与导航栏文字颜色
                setLightStatusAndNavBar(window, lightStatusBar, lightNavBar, Color.TRANSPARENT);
            } else {// 只设置状态栏文字颜色
                setLightStatusBar(window, lightStatusBar);
            }
        } else {
            // Below API 22 the translucent flags let the system draw a tinted bar over the
            // content.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (navigationBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

    }

    /**
     * 设置状态栏透明，Activity 内容延伸到状态栏区域
     * 状态栏高度可通过 {@link #adjustViewHeight(View)} 调整。
     */
    public static void setTransparentStatusBar(boolean light, final Activity activity) {
        final Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= 22) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared, or the transparent color below would not take
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
            setLightStatusBar(window, light);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Same as {@link #adjustViewHeight(View)}. */
    public static void setStatusBarSpace(View statusView) {
        adjustViewHeight(statusView);
    }

    /**
     * 将 statusView 的高度设置为状态栏高度；
     * API 28 及以上在布局完成后按实际 WindowInsets 再次校正。
     * <p>
     * {@link #setTransparentStatusBar(boolean, Activity)}
     */
    public static void adjustViewHeight(final View statusView) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Returns with no change when the view is null or not attached to a parent.
        if (null == statusView || statusView.getParent() == null) {
            return;
        }
        final Context context = statusView.getContext();
        // First pass sets the height from DisplayUtils.getStatusBarHeight; the later check may
        // only raise it.
        final int statusHeight = DisplayUtils.getStatusBarHeight(context);
        final ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = statusHeight;
            statusView.setLayoutParams(layoutParams);
        }
        // The inset check runs only from API 28 and only for a view whose context is an Activity.
        if (sdkVersion < 28 || !(context instanceof Activity)) {
            return;
        }
        // Posted so it runs after the view is attached and root window insets are available.
        statusView.post(new Runnable() {
            @Override
            public void run() {
                final View view = statusView;
                final WindowInsets windowInsets = view.getRootWindowInsets();
                if (null == windowInsets) {
                    return;
                }
                int realHeight = 0;
                final Insets insets;
                // From API 29 the top system-window inset is used; when that gives 0 the display
                // cutout's safe top inset is tried.
                if (Build.VERSION.SDK_INT >= 29
                        && null != (insets = windowInsets.getSystemWindowInsets())) {
                    realHeight = insets.top;
                }
                if (realHeight <= 0) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {// 刘海屏高度
                        realHeight = displayCutout.getSafeInsetTop();
                    }
                }
                // The height is only raised when the real inset is more than 3 dp above the first
                // value: with statusHeight 72 and dp2px giving 9, 80 leaves 72 and 100 sets 100.
                if (realHeight > statusHeight + DensityUtils.dp2px(context, 3.0F)) {
                    final ViewGroup.LayoutParams params = layoutParams;
                    if (null != params) {
                        params.height = realHeight;
                        view.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * @param lightTheme true 状态栏使用深色文字；Android 6.0 以下改用半透明黑色状态栏背景
     * @see #setStatusBarStyle(Window, boolean, boolean, boolean)
     */
    public static void setLightStatusBar(Window window, boolean lightTheme) {
        if (Build.VERSION.SDK_INT >= 22) {
            int winVisibility = window.getDecorView().getSystemUiVisibility();
            if (lightTheme) {
                winVisibility = BitUtils.addFlags(
                        winVisibility
                        , new int[]{View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}// 状态栏字体颜色（黑色、深色）
                );
            } else {
                // Clearing the flag brings back light status bar icons.
                winVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(winVisibility);

            // The light status bar flag is only honored from API 23, so on API 22 a light theme
            // gets a translucent black bar instead; composited over transparent, the color stays
            // that translucent black.
            if (Build.VERSION.SDK_INT < 23 && lightTheme) {
                window.setStatusBarColor(ColorUtils.compositeColors(0x33000000, Color.TRANSPARENT));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 设置状态栏和导航栏文字颜色
     * 导航栏颜色 {@link Window#setNavigationBarColor(int)} 使用 navigationBarColor 参数
     */
    public static void setLightStatusAndNavBar(Window window, boolean lightStatusBar, boolean lightNavBar, int navigationBarColor) {
        if (SdkVersion.isAtLeast(22)) {
            int winVisibility = window.getDecorView().getSystemUiVisibility();
            if (lightStatusBar) {
                winVisibility = BitUtils.addFlags(
                        winVisibility
                        , new int[]{View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}// 状态栏字体颜色（黑色、深色）
                );
            } else {
                winVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // The light navigation bar flag is honored only from API 26.
            if (lightNavBar) {
                winVisibility = BitUtils.addFlag(
                        winVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR // 导航栏字体颜色（黑色、深色）
                );
            } else {
                winVisibility = winVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            window.getDecorView().setSystemUiVisibility(winVisibility);

            if (Build.VERSION.SDK_INT < 23 && lightStatusBar) {
                window.setStatusBarColor(ColorUtils.compositeColors(0x33000000, Color.TRANSPARENT));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // Unlike the status bar, the navigation bar takes the caller's color.
            window.setNavigationBarColor(navigationBarColor);
        }
    }

}
