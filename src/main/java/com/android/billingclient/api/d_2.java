/*
 * Implements the billing client around the connection state a. r_2 sets a to 2 or 0 as the service
 * connects or drops, and b() treats the client as ready only when a is 2 and a connection h is
 * held. Each call picks a fixed s_2 result from that check, logs to the event log f, and delivers
 * its callback through a main-looper handler. Background work goes through h, which runs tasks one
 * at a time and arms a timeout on a given handler.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import receivers.ReceiverRegistry;

/**
 * The billing client: a is the connection state (0 disconnected, 1 connecting, 2 connected,
 * 3 closed), e the context, d the purchase broadcast receiver, f the event log, h the service
 * connection, and i..w the features the store supports. Purchases come from
 * BillingClient.listPurchases, which lists none outside tests, so nobody counts as paid.
 */
public final class d_2 extends BillingClient {
    /**
     * volatile so state written by the connection callbacks is seen by calls made on other
     * threads.
     */
    public volatile int a;
    public final String b = "5.0.0";
    public final ReceiverRegistry d;
    public final Context e;
    public final t_2 f = new t_2();
    public r_2 h;
    public boolean i = true;
    public boolean j = true;
    public boolean m;
    public boolean p;
    public boolean q;
    public boolean r;
    public boolean s;
    public boolean t;
    public boolean u;
    public boolean w;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public d_2(Context context, l_2 purchasesListener) {
        // The application context is preferred when present, so the client keeps no activity
        // reference.
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.d = new ReceiverRegistry(new w(this.e, purchasesListener), this.e);
    }

    /** Whether the client is connected. */
    public boolean b() {
        // Both must hold; r_2 sets a to 2 on connect but does not set h itself.
        return a == 2 && h != null;
    }

    /** Logs the result of a feature check. */
    public void j(int event, int call, g_2 result) {
        // Code 0 goes to the success log as event:call; anything else goes to the failure log with
        // the code, e.g. event 2, call 5, code -2 gives "2:5:-2".
        if (result.a == 0) {
            f.b(event + ":" + call);
        } else {
            f.a(event + ":" + call + ":" + result.a);
        }
    }

    /** The result of a call that could not run: disconnected or closed, else a generic error. */
    public g_2 f() {
        // States 0 and 3 give the disconnected result (-1); states 1 and 2 give the generic error
        // (6).
        return (a == 0 || a == 3) ? s_2.k : s_2.a;
    }

    /** The main-thread handler results are delivered on. */
    public Handler d() {
        return handler;
    }

    /**
     * Runs the task in the background; when it has not finished within the timeout, the timeout
     * task runs on the handler. Null when the task could not be started.
     */
    public Future h(Callable task, long timeoutMillis, final Runnable onTimeout, Handler resultHandler) {
        try {
            // The lock makes concurrent first calls create only one single-thread executor; tasks
            // then run one at a time in submit order.
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
            final Future future = executor.submit(task);
            resultHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A task that finished or was cancelled before the timer fires gets no timeout
                    // call.
                    if (!future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        if (onTimeout != null) {
                            onTimeout.run();
                        }
                    }
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (Exception ex) {
            return null;
        }
    }

    /** Lists the purchases of a type: none unless a test added some. */
    public void i(String type, final k_2 listener) {
        // Result and list are taken on the calling thread. Only the delivery is posted to the main
        // thread, so the listener never runs inside this call.
        final g_2 result = b() ? s_2.j : s_2.k;
        final java.util.List<Purchase> purchases = b() ? BillingClient.listPurchases() : new java.util.ArrayList<Purchase>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result, purchases);
            }
        });
    }

    /** Acknowledges a purchase. */
    public void a(a_2 params, final b_2 listener) {
        // Being disconnected wins over a bad token. A null or empty token gives the developer
        // error (5); otherwise the result is OK.
        final g_2 result = !b() ? s_2.k : (params.a == null || params.a.isEmpty() ? s_2.e : s_2.j);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }

    /** Starts a purchase flow; the store takes no payment here, so it answers unavailable. */
    public g_2 c(Activity activity, f params) {
        // Being connected still gives billing unavailable (3). Every attempt is logged to the
        // failure log with its code.
        g_2 result = b() ? s_2.c : s_2.k;
        f.a("launchBillingFlow:" + result.a);
        return result;
    }
}
