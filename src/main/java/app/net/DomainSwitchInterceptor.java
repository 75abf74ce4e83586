package app.net;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import ma.q;
import ma.r_2;
import ma.w;
import ma.y_2;

import qa.f;

import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.headset.util.Logger;
import app.util.AppUtils;
import app.headset.util.ToastUtils;

/**
 * Sends requests for server-one.example or server-two.example to one host and, failing that, the
 * other. RegionChecker sets the order.
 */
public final class DomainSwitchInterceptor implements r_2 {
    public final RegionChecker regionChecker;

    public DomainSwitchInterceptor(RegionChecker checker) {
        this.regionChecker = checker;
    }

    @Override
    public final y_2 a(f chain) {
        RegionChecker helper = this.regionChecker;
        w request = chain.e;
        q url = request.a_5;
        String host = url.d;
        List orderedRequests;
        // Every occurrence in the host is swapped, so "api.server-one.example" becomes
        // "api.server-two.example".
        if (host.contains("server-one.example")) {
            w.a_2 alternateBuilder = new w.a_2(request);
            q.a_2 altUrlBuilder = url.i();
            String replacedHost = host.replace("server-one.example", "server-two.example");
            altUrlBuilder.b(replacedHost);
            alternateBuilder.e(altUrlBuilder.a());
            w alternateRequest = alternateBuilder.a();
            orderedRequests = new ArrayList(2);
            // When useHuawei is set, server-two goes first. With switchEnabled, only that request
            // is sent, with no fallback, and a toast shows its URL.
            if (helper.useHuawei) {
                orderedRequests.add(alternateRequest);
                if (helper.switchEnabled) {
                    String message = "华为云:" + alternateRequest.a_5;
                    long now = SystemClock.elapsedRealtime();
                    // At most one toast per 300 ms of elapsedRealtime. Both host branches share
                    // lastToastTime.
                    if (now - helper.lastToastTime > 300) {
                        helper.lastToastTime = now;
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, message);
                    }
                } else {
                    orderedRequests.add(request);
                }
            } else {
                // Otherwise server-one goes first. Single-request mode here also needs
                // AppUtils.shouldTriggerClick() to return true.
                orderedRequests.add(request);
                if (helper.switchEnabled && AppUtils.shouldTriggerClick()) {
                    String message2 = "阿里云:" + alternateRequest.a_5;
                    long now2 = SystemClock.elapsedRealtime();
                    if (now2 - helper.lastToastTime > 300) {
                        helper.lastToastTime = now2;
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, message2);
                    }
                } else {
                    orderedRequests.add(alternateRequest);
                }
            }
        } else if (host.contains("server-two.example")) {
            w.a_2 alternateBuilder2 = new w.a_2(request);
            q.a_2 altUrlBuilder2 = url.i();
            String replacedHost2 = host.replace("server-two.example", "server-one.example");
            altUrlBuilder2.b(replacedHost2);
            alternateBuilder2.e(altUrlBuilder2.a());
            w alternateRequest2 = alternateBuilder2.a();
            orderedRequests = new ArrayList(2);
            // The same rules apply as above: server-two first when useHuawei is set, else
            // server-one.
            if (helper.useHuawei) {
                orderedRequests.add(request);
                if (helper.switchEnabled) {
                    String message3 = "华为云:" + request.a_5;
                    long now3 = SystemClock.elapsedRealtime();
                    if (now3 - helper.lastToastTime > 300) {
                        helper.lastToastTime = now3;
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, message3);
                    }
                } else {
                    orderedRequests.add(alternateRequest2);
                }
            } else {
                orderedRequests.add(alternateRequest2);
                if (helper.switchEnabled && AppUtils.shouldTriggerClick()) {
                    String message4 = "阿里云:" + request.a_5;
                    long now4 = SystemClock.elapsedRealtime();
                    if (now4 - helper.lastToastTime > 300) {
                        helper.lastToastTime = now4;
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, message4);
                    }
                } else {
                    orderedRequests.add(request);
                }
            }
        } else {
            // Other hosts get a single attempt with no fallback.
            orderedRequests = CollectionUtils.singletonList(request);
        }

        boolean debug = Logger.DEBUG;
        // The single-request cases skip the retry, so their exceptions reach the caller.
        if (orderedRequests.size() != 2) {
            return chain.a((w) orderedRequests.get(0));
        }
        // Try the first host; fall back to the second unless it answers with a 2xx code.
        try {
            y_2 firstResponse = chain.a((w) orderedRequests.get(0));
            int code = firstResponse.e;
            if (code >= 200 && code < 300) {
                return firstResponse;
            }
            // A response outside 2xx is closed before the second attempt.
            AppUtils.closeQuietly(firstResponse);
        } catch (Exception e) {
            boolean debugOnError = Logger.DEBUG;
        }
        // The second response is returned whatever its code, and its exceptions propagate.
        return chain.a((w) orderedRequests.get(1));
    }
}
