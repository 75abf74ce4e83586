/*
 * Routes requests for either of two mirrored hosts to one or both of them, in an order taken from
 * a shared RegionChecker. For a matched host it builds an alternate request with the other marker
 * swapped in and queues one or two requests. With two queued, it tries the first and falls back to
 * the second on any exception or non-2xx code. Other hosts pass through untouched.
 */
package app.net;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.util.AppUtils;
import app.headset.util.ToastUtils;

public final class DomainSwitchInterceptor implements Interceptor {
    /**
     * Shared with HttpClient; it also holds the toast throttle timestamp that this class updates.
     */
    public final RegionChecker regionChecker;

    public DomainSwitchInterceptor(RegionChecker checker) {
        this.regionChecker = checker;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RegionChecker helper = this.regionChecker;
        Request request = chain.request();
        HttpUrl url = request.url();
        String host = url.host();
        List orderedRequests;
        // Checked before the other marker, so a host containing both is treated as the first.
        // String.replace swaps every occurrence, not just the first.
        if (host.contains("server-one.example")) {
            Request.Builder alternateBuilder = request.newBuilder();
            HttpUrl.Builder altUrlBuilder = url.newBuilder();
            String replacedHost = host.replace("server-one.example", "server-two.example");
            altUrlBuilder.host(replacedHost);
            alternateBuilder.url(altUrlBuilder.build());
            Request alternateRequest = alternateBuilder.build();
            orderedRequests = new ArrayList(2);
            // With useHuawei set the alternate host leads. If switchEnabled is also set, it is the
            // only entry, so no fallback happens and a toast shows its URL instead.
            if (helper.useHuawei) {
                orderedRequests.add(alternateRequest);
                if (helper.switchEnabled) {
                    String message = "华为云:" + alternateRequest.url();
                    long now = SystemClock.elapsedRealtime();
                    // Toast throttle on the monotonic clock: with lastToastTime 1000, a call at
                    // 1250 is skipped and one at 1301 shows and becomes the new mark.
                    if (now - helper.lastToastTime > 300) {
                        helper.lastToastTime = now;
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, message);
                    }
                } else {
                    orderedRequests.add(request);
                }
            } else {
                orderedRequests.add(request);
                // Here the original host leads. The single-entry path also needs
                // shouldTriggerClick to return true; otherwise the alternate is queued as a
                // fallback.
                if (helper.switchEnabled && AppUtils.shouldTriggerClick()) {
                    String message2 = "阿里云:" + alternateRequest.url();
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
            Request.Builder alternateBuilder2 = request.newBuilder();
            HttpUrl.Builder altUrlBuilder2 = url.newBuilder();
            String replacedHost2 = host.replace("server-two.example", "server-one.example");
            altUrlBuilder2.host(replacedHost2);
            alternateBuilder2.url(altUrlBuilder2.build());
            Request alternateRequest2 = alternateBuilder2.build();
            orderedRequests = new ArrayList(2);
            if (helper.useHuawei) {
                orderedRequests.add(request);
                if (helper.switchEnabled) {
                    String message3 = "华为云:" + request.url();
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
                    String message4 = "阿里云:" + request.url();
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
            orderedRequests = CollectionUtils.singletonList(request);
        }

        // Lists of one skip the retry logic, and exceptions from that single call reach the
        // caller.
        if (orderedRequests.size() != 2) {
            return chain.proceed((Request) orderedRequests.get(0));
        }
        // Try the first host; fall back to the second unless it answers with a 2xx code.
        try {
            Response firstResponse = chain.proceed((Request) orderedRequests.get(0));
            int code = firstResponse.code();
            if (code >= 200 && code < 300) {
                return firstResponse;
            }
            // A non-2xx response is closed so its connection is released. A 503 from the first
            // host, say, leads to the second host, whose response is returned whatever its code.
            AppUtils.closeQuietly(firstResponse);
        } catch (Exception e) {
        }
        // Exceptions from this second attempt are not caught and propagate to the caller.
        return chain.proceed((Request) orderedRequests.get(1));
    }
}
