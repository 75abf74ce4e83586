/*
 * Shows toasts one at a time from any thread. showOnMain runs showToast on the main thread, either
 * directly or by posting through MainThread. showToast cancels the toast held in currentToast and
 * builds a new one from the application context. On API 25 and later it swaps the toast's internal
 * handler for SafeHandler, so an exception during show or hide is dropped rather than thrown.
 */
package app.headset.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastUtils {
    /**
     * Last toast shown, kept so the next one can cancel it.
     */
    public static Toast currentToast;

    // Forwards messages to the wrapped handler and swallows any exception raised while dispatching
    public static final class SafeHandler extends Handler {
        public final Handler target;

        /**
         * The no-argument super constructor binds this handler to the calling thread's looper,
         * which is the main looper when reached from showToast through showOnMain.
         */
        public SafeHandler(Handler handler) {
            this.target = handler;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Delegates to the original handler; super.dispatchMessage calls this for messages
            // that carry no callback.
            target.handleMessage(msg);
        }

        @Override
        public final void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
                return;
            } catch (Exception ignored) {
            }
        }
    }

    // Replaces the toast's internal handler with a SafeHandler via reflection
    public static void hookHandler(Toast toast) {
        // Below API 25 the toast keeps its own handler.
        if (Build.VERSION.SDK_INT < 25) {
            return;
        }
        // If any reflected field is missing or inaccessible, the exception is ignored and the
        // toast keeps its own handler.
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Class<?> tnClass = mTNField.getType();
            Field mHandlerField = tnClass.getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Object tnInstance = mTNField.get(toast);
            Handler existingHandler = (Handler) mHandlerField.get(tnInstance);
            SafeHandler safeHandler = new SafeHandler(existingHandler);
            mHandlerField.set(tnInstance, safeHandler);
        } catch (Exception ignored) {
        }
    }

    public static void showResource(Context context, int resId) {
        String text = context.getResources().getString(resId);
        showOnMain(context, Toast.LENGTH_SHORT, text);
    }

    public static void showResourceLong(Context context, int resId) {
        String text = context.getResources().getString(resId);
        showOnMain(context, Toast.LENGTH_LONG, text);
    }


    public static void showOnMain(final Context context, final int duration, final CharSequence text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToast(context, duration, text);
        } else {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    ToastUtils.showToast(context, duration, text);
                }
            });
        }
    }

    @SuppressLint("ShowToast")
    public static void showToast(Context context, int duration, CharSequence text) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        // Built with empty text and short length; duration and text are set only after the handler
        // is hooked.
        currentToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookHandler(currentToast);
        currentToast.setDuration(duration);
        currentToast.setText(text);
        currentToast.show();

    }

}
