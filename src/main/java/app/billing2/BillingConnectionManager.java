/*
 * Keeps one Play billing client connected and forwards its purchase updates. A connect attempt
 * runs as ConnectRetryTask on the main thread. It either settles at once by calling d, or binds
 * the Play Store billing service through an r_2 connection that is given this manager. d sets
 * connectionState to CONNECTED and tells the BillingManager listener to connect; on failure it
 * sets DISCONNECTED and schedules the next attempt with a doubling delay. Purchase lists arriving
 * in e go to the listener's SkuSyncHandler, and isFeatureSupported checks one named capability
 * against the current client.
 */
package app.billing2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.w;
import com.google.android.gms.internal.play_billing.zzb;

import app.billing.BillingManager;
import billinglog.BitUtils;
import compat.ReceiverCompat;
import receivers.ReceiverRegistry;
import app.headset.util.MainThread;
import app.headset.util.TimeUtils;

import java.util.List;

// ═══════════════════════════════════════════════════════════════════════
// 计费连接层
// ═══════════════════════════════════════════════════════════════════════

/**
 * 管理与 Google Play 的连接生命周期，包括初始化、指数退避重连。
 * 通过 {@link ConnectionListener} 向 Manager 层通知连接状态变化。
 * 同时接收购买更新回调。
 */
public final class BillingConnectionManager implements l_2, e_2 {

    /**
     * Backoff starts at one second, doubles with each scheduled retry and is capped at 900000 ms
     * (15 minutes). Posted delays run 1000, 2000, 4000 … 512000 ms, then 900000 ms for every later
     * attempt.
     */
    private static final long RETRY_INITIAL_MS = 1000L;
    private static final long RETRY_MAX_MS = 900000;

    /**
     * Never assigned in this class. While it is null, the retry task and cancelRetry do nothing
     * and isFeatureSupported returns false, but getBillingClient throws.
     */
    public com.android.billingclient.api.d_2 billingClient;

    // ── 连接状态 ──
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Delay for the next scheduled retry. It is reset to RETRY_INITIAL_MS by a successful
     * connection and by cancelRetry.
     */
    public long retryDelayMs = RETRY_INITIAL_MS;
    /**
     * Only ConnectRetryTask.run and d change this. The retry task starts work only from
     * DISCONNECTED, so a run that comes while CONNECTING or CONNECTED returns at once.
     */
    public int connectionState = STATE_DISCONNECTED;

    /**
     * A single shared Runnable, so MainThread.remove can drop an earlier posting before the next
     * one is queued.
     */
    public final Runnable connectRetry = new ConnectRetryTask();
    /**
     * d and e both cast this to BillingManager, so any other implementation fails there with
     * ClassCastException.
     */
    public final ConnectionListener listener;

    /** 连接事件监听接口，由 {@link BillingManager} 实现。 */
    public interface ConnectionListener {
    }

    /**
     * @param listener Manager 层监听器，用于连接成功后通知初始化。
     */
    public BillingConnectionManager(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 获取底层 {@link com.android.billingclient.api.d_2} 实例。
     * @throws NullPointerException 若在初始化前调用。
     */
    public final com.android.billingclient.api.d_2 getBillingClient() {
        // SkuSyncHandler reaches the client through this method. Call it only after billingClient
        // has been assigned.
        if (billingClient == null)
            throw new NullPointerException("getBillingClient");
        return billingClient;
    }

    /** 当前是否已连接到 Google Play。 */
    public final boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    /** 检查计费 API 功能是否可用。 */
    public final boolean isFeatureSupported(String feature) {
        // With no client the answer is false, and no event is logged.
        com.android.billingclient.api.d_2 client = billingClient;
        if (client == null) {
            return false;
        }
        g_2 result;
        // A client that is not ready (b() false) gets s_2.k without checking the feature. It logs
        // through client.f an event carrying the result when the result's code is non-zero, and a
        // plain event otherwise.
        if (!client.b()) {
            result = s_2.k;
            if (result.a != 0) {
                client.f.a(BitUtils.createEventWithResult(2, 5, result));
            } else {
                client.f.b(BitUtils.createEvent(5));
            }
        } else {
            result = s_2.a;
            // Each known feature name picks one of two result constants by a client flag and logs
            // through client.j with that feature's pair of codes. An unrecognised name logs
            // "Unsupported feature" and gets s_2.u.
            switch (feature) {
                case "subscriptions":
                    result = client.i ? s_2.j : s_2.m;
                    client.j(9, 2, result);
                    break;
                case "subscriptionsUpdate":
                    result = client.j ? s_2.j : s_2.n;
                    client.j(10, 3, result);
                    break;
                case "priceChangeConfirmation":
                    result = client.m ? s_2.j : s_2.o;
                    client.j(35, 4, result);
                    break;
                case "bbb":
                    result = client.p ? s_2.j : s_2.t;
                    client.j(30, 5, result);
                    break;
                case "aaa":
                    result = client.r ? s_2.j : s_2.p;
                    client.j(31, 6, result);
                    break;
                case "ddd":
                    result = client.q ? s_2.j : s_2.r;
                    client.j(21, 7, result);
                    break;
                case "ccc":
                    result = client.s ? s_2.j : s_2.q;
                    client.j(19, 8, result);
                    break;
                case "eee":
                    result = client.s ? s_2.j : s_2.q;
                    client.j(61, 9, result);
                    break;
                case "fff":
                    result = client.t ? s_2.j : s_2.s;
                    client.j(20, 10, result);
                    break;
                case "ggg":
                    result = client.u ? s_2.j : s_2.v;
                    client.j(32, 11, result);
                    break;
                case "hhh":
                    result = client.u ? s_2.j : s_2.w;
                    client.j(33, 12, result);
                    break;
                case "iii":
                    result = client.w ? s_2.j : s_2.y;
                    client.j(60, 13, result);
                    break;
                default:
                    zzb.zzj("BillingClient", "Unsupported feature: ".concat(feature));
                    result = s_2.u;
                    client.j(34, 1, result);
                    break;
            }
        }
        // True only when the chosen result's code a is 0. For example, "subscriptions" depends
        // only on which of s_2.j or s_2.m client.i selected.
        return result.a == 0;
    }

    /** 连接结果回调。成功则重置退避并通知 Manager，失败则调度重试。 */
    public final void d(g_2 billingResult) {
        // Only code 0 counts as connected. Every other result, including those the retry task
        // makes itself, leads to another scheduled retry.
        if (billingResult.a == 0) {
            // Resetting the backoff means a later drop starts again from one second. The state
            // becomes CONNECTED before BillingManager.connect runs, so isConnected() is already
            // true for the code it calls.
            retryDelayMs = RETRY_INITIAL_MS;
            connectionState = STATE_CONNECTED;
            ((BillingManager) listener).connect();
        } else {
            // The state must go back to DISCONNECTED before scheduling, because the retry task
            // ignores every other state.
            connectionState = STATE_DISCONNECTED;
            scheduleRetry();
        }
    }

    /** 购买更新回调。转发到 {@link BillingManager} 持有的 {@link SkuSyncHandler}，并记录耗时。 */
    public final void e(List list) {
        BillingManager manager = (BillingManager) listener;
        // TimeUtils.lastTimestamp is a shared static. It is stamped before handling so the log
        // line reports how long handlePurchases took, then moved to the end time.
        TimeUtils.lastTimestamp = System.currentTimeMillis();
        // A null list, or a manager without a SkuSyncHandler, skips handling but still logs the
        // elapsed time.
        if (null != list) {
            SkuSyncHandler skuSyncHandler = manager.client;
            if (null != skuSyncHandler) {
                skuSyncHandler.handlePurchases(list);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        Log.i("BillingClientHelper2", "\u8017\u65f6: " + (currentTimeMillis - TimeUtils.lastTimestamp));
        TimeUtils.lastTimestamp = currentTimeMillis;
    }

    // ── 连接重试（指数退避） ──

    public final void scheduleRetry() {
        // Removing first keeps at most one delayed retry queued. The current delay is used before
        // it doubles, so the first failure waits 1000 ms and the second waits 2000 ms.
        MainThread.getInstance().remove(connectRetry);
        MainThread.getInstance().postDelayed(connectRetry, retryDelayMs);
        // Math.min caps the growth: 512000 * 2 = 1024000 becomes 900000, and every later doubling
        // stays at 900000.
        retryDelayMs = Math.min(retryDelayMs * 2, RETRY_MAX_MS);
    }

    /**
     * Acts only while disconnected and a client exists. It drops any delayed retry, posts a
     * connect attempt to run as soon as the main thread is free, and resets the delay so later
     * failures start again from one second.
     */
    public final void cancelRetry() {
        if (connectionState == STATE_DISCONNECTED && billingClient != null) {
            MainThread.getInstance().remove(connectRetry);
            MainThread.getInstance().post(connectRetry);
            retryDelayMs = RETRY_INITIAL_MS;
        }
    }

    /** 连接重试定时任务。 */
    private final class ConnectRetryTask implements Runnable {
        @Override
        public void run() {
            // This guard makes duplicate postings harmless: only a disconnected manager with a
            // client goes on.
            if (connectionState != STATE_DISCONNECTED
                    || BillingConnectionManager.this.billingClient == null)
                return;

            com.android.billingclient.api.d_2 client = BillingConnectionManager.this.billingClient;
            int i = 1;
            // Marking CONNECTING first makes any further posting of this task return early until d
            // settles the state.
            connectionState = STATE_CONNECTING;
            g_2 billingResult;
            // When the existing connection is already valid, s_2.j goes straight to d without
            // rebinding.
            if (client.b()) {
                zzb.zzi("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingResult = s_2.j;
                client.f.b(BitUtils.createEvent(6));
                BillingConnectionManager.this.d(billingResult);
                return;
            }
            // client.a holds the client's own connection phase. Values 1 and 3 are the cases the
            // log lines describe as already connecting and already closed. They are rejected here,
            // and their results go to d like every other outcome of this attempt.
            if (client.a == 1) {
                zzb.zzj(
                        "BillingClient",
                        "Client is already in the process of connecting to billing service.");
                billingResult = s_2.d;
                client.f.a(BitUtils.createEventWithResult(37, 6, billingResult));
                BillingConnectionManager.this.d(billingResult);
                return;
            }
            if (client.a == 3) {
                zzb.zzj(
                        "BillingClient",
                        "Client was already closed and can't be reused. "
                                + "Please create another instance.");
                billingResult = s_2.k;
                client.f.a(BitUtils.createEventWithResult(38, 6, billingResult));
                BillingConnectionManager.this.d(billingResult);
                return;
            }
            // Set before binding. If binding does not happen, it is put back to 0 further down so
            // a later attempt is not rejected as already connecting.
            client.a = 1;
            ReceiverRegistry receiverRegistry = client.d;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            w broadcastReceiver = (w) receiverRegistry.receiver;
            Context context = (Context) receiverRegistry.context;
            // The flag c makes registration happen once per receiver. The filter covers both Play
            // Store broadcast actions.
            if (!broadcastReceiver.c) {
                // SDK 33 and above go through ReceiverCompat. Older versions call
                // Context.registerReceiver directly.
                if (Build.VERSION.SDK_INT >= 33) {
                    ReceiverCompat.registerReceiver(context, ((w) broadcastReceiver.d.receiver), intentFilter);
                } else {
                    context.registerReceiver(((w) broadcastReceiver.d.receiver), intentFilter);
                }
                broadcastReceiver.c = true;
            }
            zzb.zzi("BillingClient", "Starting in-app billing setup.");
            // Each bind attempt builds a new r_2 with this manager and stores it in client.h,
            // which bindService then uses.
            client.h =
                    new r_2(client, BillingConnectionManager.this);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is used. It is bound only if it belongs to
            // com.android.vending and has a class name.
            List listQueryIntentServices =
                    client.e.getPackageManager().queryIntentServices(intent, 0);
            if (listQueryIntentServices != null && !listQueryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = ((ResolveInfo) listQueryIntentServices.get(0)).serviceInfo;
                if (serviceInfo != null) {
                    String str = serviceInfo.packageName;
                    String str2 = serviceInfo.name;
                    if ("com.android.vending".equals(str) && str2 != null) {
                        ComponentName componentName = new ComponentName(str, str2);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(componentName);
                        // The client's value b travels with the bind as the
                        // "playBillingLibraryVersion" extra.
                        intent2.putExtra("playBillingLibraryVersion", client.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns with
                        // the state still CONNECTING, so this task does not report any further
                        // outcome.
                        if (client.e.bindService(intent2, client.h, 1)) {
                            zzb.zzi("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        zzb.zzj("BillingClient", "Connection to Billing service is blocked.");
                        // The logged code records which check failed: 39 for a refused bind, 40
                        // for a service outside the Play Store package, 41 when nothing resolves.
                        // A ResolveInfo without serviceInfo keeps the initial 1.
                        i = 39;
                    } else {
                        zzb.zzj("BillingClient", "The device doesn't have valid Play Store.");
                        i = 40;
                    }
                }
            } else {
                i = 41;
            }
            // Resetting client.a lets the next attempt proceed. s_2.c then goes to d, which
            // schedules a retry unless that result's code is 0.
            client.a = 0;
            zzb.zzi("BillingClient", "Billing service unavailable on device.");
            client.f.a(
                    BitUtils.createEventWithResult(
                            i, 6, s_2.c));
            BillingConnectionManager.this.d(s_2.c);
        }
    }
}
