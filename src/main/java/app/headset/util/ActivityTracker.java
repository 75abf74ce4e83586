/*
 * Keeps a live list of created Activities and a count of started ones, and forwards lifecycle
 * changes to registered listeners. Nothing is tracked until init registers this object with an
 * Application; after that the framework calls the on* callbacks. Create and destroy update the
 * list, then notify the deprecated count listeners, then dispatch a LifecycleEvent; start and stop
 * do the same with the started counter. The shared instance from getInstance is the usual entry
 * point, and the list, counters and listener sets are shared by every caller.
 */
package app.headset.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.threads.ExecutorPools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跟踪应用内所有 Activity 的生命周期，并分发给已注册的监听器。
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 是否启用调试日志
     */
    public boolean debugLogging = false;

    public boolean active = false;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object to another thread.
     */
    public static volatile ActivityTracker instance;

    /**
     * 当前存活的 Activity 列表
     */
    public final ArrayList activities = new ArrayList();

    /**
     * 当前已调用 onStarted 的 Activity 数量
     */
    public final AtomicInteger startedCount = new AtomicInteger(0);

    /**
     * 生命周期事件序列号
     */
    public final AtomicInteger sequence = new AtomicInteger(0);


    /**
     * A HashSet, so adding the same listener twice keeps one entry, and dispatch order is not
     * defined; addListener only adds to it directly when running on the main thread.
     */
    public final HashSet listeners = new HashSet(1);

    /**
     * Activity 数量变化监听器列表
     */
    @Deprecated
    public final ArrayList countListeners = new ArrayList(1);

    /**
     * 已启动 Activity 数量变化监听器列表
     */
    @Deprecated
    public final ArrayList startedListeners = new ArrayList(1);

    /**
     * Cleared each time init registers with a new Application and set once an InitCallback has
     * been called, so the callback fires once per registration.
     */
    public boolean initCallbackSent;

    /**
     * The Application this object is registered with; init compares by identity to decide whether
     * registration is needed.
     */
    public Application application;

    /**
     * One new instance is built per dispatch and the same object is handed to every listener in
     * turn, so a listener that changes its fields changes what later listeners see.
     */
    public final static class LifecycleEvent {

        /**
         * @see Activity
         * @see Application
         */
        public Context context;

        /**
         * 事件类型：
         * CREATE = 1
         * STARTED = 2
         * STOPPED = 5
         * DESTROYED = 6
         */
        public int eventType;

        /**
         * 当前已创建尚未销毁的 Activity 数量
         */
        public int activityCount;

        /**
         * 当前生命周期事件序列号
         */
        public int sequence;
    }

    /**
     * First check skips the lock on the common path; the second check inside the lock stops two
     * threads that both saw null from creating two instances.
     */
    public static ActivityTracker getInstance() {
        if (null == instance) {
            synchronized (ActivityTracker.class) {
                if (null == instance) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 注册活动生命周期监听器（非主线程调用时切换到主线程）
     *
     * @param listener 监听器实例
     */
    public final void addListener(final LifecycleListener listener) {
        // Off the main thread nothing is added here; a task is posted through MainThread instead,
        // so the HashSet is only modified directly from the main thread.
        if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new androidx.appcompat.app.a0_2(13, this, listener));
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Exceptions thrown from onEvent are caught in dispatchEvent and do not stop the remaining
     * listeners.
     */
    public interface LifecycleListener {
        /**
         * 当 Activity 生命周期事件发生时调用。
         *
         * @param event 包含事件类型、序列号等详细信息
         */
        void onEvent(LifecycleEvent event);
    }

    /**
     * Called from init at most once per registered Application, by the first init call that passes
     * a non-null callback; a later call with the same Application skips it.
     */
    public static interface InitCallback {
        void onInitialized(final Application application);
    }

    /**
     * 初始化 ActivityTracker 并注册应用生命周期监听器。
     * 支持传入 Activity、Application 或 Service 的 Context。
     *
     * @param context 任意上下文（Activity / Application / Service）
     */
    public void init(final Context context, InitCallback initCallback) {
        Application application;
        Activity activity = null;
        // Only Activity, Application and Service contexts can yield an Application; any other
        // Context returns at once with no registration and no callback.
        if (context instanceof Activity) {
            activity = (Activity) context;
            application = activity.getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Service) {
            application = ((Service) context).getApplication();
        } else {
            return;
        }
        boolean initialized = false;
        final Application currentApp = this.application;
        // Unlocked check first, then a re-check under the lock, so concurrent init calls with the
        // same Application register the callbacks only once.
        if (null == currentApp || currentApp != application) {
            synchronized (this) {
                final Application initializedApp = this.application;
                if (null == initializedApp || initializedApp != application) {// 尚未以该 Application 初始化
                    this.application = application;
                    application.registerActivityLifecycleCallbacks(this);
                    if (debugLogging) {
                        Log.d("ActivityLifecycle", "initialize()");
                    }
                    this.initCallbackSent = false;
                    initialized = true;
                }
            }
        }
        if (null != initCallback) {
            if (initialized || !this.initCallbackSent) {
                this.initCallbackSent = true;
                initCallback.onInitialized(application);
            }
        }
        // The Activity that called init was not reported by the callbacks just registered, so it
        // is added by hand and sent as a CREATE (1) event, the same steps onActivityCreated takes;
        // nothing happens if registration was already done.
        if (initialized && null != activity) {
            synchronized (activities) {
                activities.add(activity);
            }
            notifyActivityCount(activities.size());
            dispatchEvent(activity, 1);
        }
    }

    /**
     * Activity 创建/销毁计数监听器。
     */
    @Deprecated
    public interface ActivityCountListener {
        /** 当存活 Activity 数量变化时调用 */
        void onCountChanged();
    }

    /**
     * 已启动 Activity 计数监听器。
     */
    @Deprecated
    public interface StartedCountListener {
        /** 当已启动 Activity 数量变化时调用 */
        void onCountChanged();
    }

    /**
     * 内部方法：通知所有 Activity 计数监听器。
     */
    public void notifyActivityCount(int count) {
        // Each deprecated count listener is called in list order; a thrown exception is logged
        // under the ActivityLifecycle tag and the loop goes on.
        if (!countListeners.isEmpty()) {
            ArrayList listeners = countListeners;
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ActivityCountListener listener = (ActivityCountListener) it.next();
                try {
                    listener.onCountChanged();
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    /**
     * 内部方法：通知所有已启动 Activity 计数监听器。
     */
    public void notifyStartedCount(int count) {
        if (!startedListeners.isEmpty()) {
            ArrayList listeners = startedListeners;
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                StartedCountListener listener = (StartedCountListener) it.next();
                try {
                    listener.onCountChanged();
                } catch (Exception e) {
                    Log.w("ActivityLifecycle", e.getMessage());
                }
            }
        }
    }

    /**
     * 分发普通生命周期监听器（带序列号）。
     */
    public void dispatchEvent(final Context context, final int eventType) {
        // Returns before building an event when no listener is registered.
        final HashSet as = this.listeners;
        if (as.isEmpty()) {
            return;
        }
        final LifecycleEvent e = new LifecycleEvent();
        e.context = context;
        e.eventType = eventType;
        // The sequence number is read, not advanced, here.
        e.sequence = sequence.get();
        // Read after the caller's add or remove, so CREATE reports a count that includes the new
        // Activity and DESTROYED one that excludes it: the first Activity created gives 1, and
        // destroying it gives 0.
        e.activityCount = activities.size();
        final int startedCount = this.startedCount.get();
        Iterator ai = as.iterator();
        while (ai.hasNext()) {
            final LifecycleListener listener = (LifecycleListener) ai.next();
            // Each call is wrapped so one failing listener cannot keep the rest from getting the
            // event.
            try {
                listener.onEvent(e);
            } catch (Exception e2) {
                final boolean debugEnable = Logger.debugEnabled;
            }
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The add and remove are done under the list's lock because init can also add to it.
        synchronized (activities) {
            activities.add(activity);
        }
        notifyActivityCount(activities.size());
        dispatchEvent(activity, 1);

        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityCreated:" + activity.getClass().getName()
                    + " savedInstanceState " + (savedInstanceState == null ? "is null" : "is not null"));
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivitySaveInstanceState:" + activity.getClass().getName());
        }
    }

    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // ArrayList.remove uses equals, which for an Activity is identity, so only this
            // instance is dropped.
            activities.remove(activity);
        }
        notifyActivityCount(activities.size());
        dispatchEvent(activity, 6);

        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityDestroyed:" + activity.getClass().getName());
        }
    }

    public void onActivityStarted(Activity activity) {
        // Android starts the new Activity before stopping the old one, so going from A to B moves
        // the count 1 → 2 → 1 and it stays above 0 during the switch.
        int startedCount = this.startedCount.incrementAndGet();
        notifyStartedCount(startedCount);
        dispatchEvent(activity, 2);

        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityStarted:" + activity.getClass().getName());
        }
    }

    public void onActivityResumed(Activity activity) {
        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityResumed:" + activity.getClass().getName());
        }
    }

    public void onActivityStopped(Activity activity) {
        int startedCount = this.startedCount.decrementAndGet();
        notifyStartedCount(startedCount);
        // Dispatched as STOPPED (5); resume, pause and save-state callbacks only log and send no
        // event.
        dispatchEvent(activity, 5);
        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityStopped:" + activity.getClass().getName());
        }
    }

    public void onActivityPaused(Activity activity) {
        if (debugLogging) {
            Log.d("ActivityLifecycle", "onActivityPaused:" + activity.getClass().getName());
        }
    }

}
