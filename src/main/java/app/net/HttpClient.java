/*
 * Builds one lazily created OkHttpClient whose interceptor chain is configured from the app's
 * manifest metadata. The constructor reads an auto-switch flag and two optional interceptor class
 * names, and instantiates those classes by reflection. It adds them after a pass-through
 * interceptor and, when the flag is set, a DomainSwitchInterceptor sharing this instance's
 * RegionChecker. Callers reach the client through getInstance and issue synchronous GETs with
 * execute.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.headset.util.ActivityTracker;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClient {
    public static volatile HttpClient instance;
    public final OkHttpClient client;
    public final RegionChecker regionChecker;

    public HttpClient() {
        Interceptor internalInterceptor = null;
        Interceptor networkInterceptor;
        boolean enabled = false;
        String str = null;
        this.regionChecker = new RegionChecker();
        // Any failure here, such as the package lookup throwing, leaves the interceptors null,
        // while enabled keeps whatever was read before the failure.
        try {
            Context context = ActivityTracker.getInstance().application;
            PackageManager pkgMgr = context.getPackageManager();
            Bundle bundle = pkgMgr.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                internalInterceptor = null;
                networkInterceptor = null;
            } else {
                enabled = bundle.getBoolean("prisario_okhttp_auto_switch_server", false);
                String internalClsName = bundle.getString("prisario_okhttp_interceptor", null);
                str = bundle.getString("prisario_okhttp_network_interceptor", null);
                Object obj = null;
                if (internalClsName != null) {
                    try {
                        // Needs a public no-argument constructor; a missing or unloadable class is
                        // ignored and that interceptor stays null.
                        obj = Class.forName(internalClsName).newInstance();
                    } catch (Exception e) {
                    }
                }
                // If the class is not an Interceptor, this cast throws and the outer catch leaves both
                // interceptors null.
                internalInterceptor = (Interceptor) obj;
                obj = null;
                if (str != null) {
                    try {
                        obj = Class.forName(str).newInstance();
                    } catch (Exception e2) {
                    }
                }
                // A bad cast here jumps to the outer catch after internalInterceptor was already
                // set, so only the network interceptor is dropped.
                Interceptor networkInterceptor2 = (Interceptor) obj;
                networkInterceptor = networkInterceptor2;
            }
        } catch (Exception e3) {
            networkInterceptor = null;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // PassThroughInterceptor goes first. The rest are added in this order: domain switch,
        // then the manifest interceptor, then the network interceptor.
        builder.addInterceptor(new PassThroughInterceptor());
        // Application interceptors run in the order added, so the manifest interceptors run after
        // the domain switch and see each of its attempts, including a fallback.
        if (enabled) {
            Interceptor interceptor = new DomainSwitchInterceptor(this.regionChecker);
            builder.addInterceptor(interceptor);
        }
        if (internalInterceptor != null) {
            builder.addInterceptor(internalInterceptor);
        }
        if (networkInterceptor != null) {
            // Added with addInterceptor like the others, so it also runs as an application
            // interceptor.
            builder.addInterceptor(networkInterceptor);
        }
        this.client = builder.build();
    }

    public static HttpClient getInstance() {
        // Double-checked locking; the volatile field makes the constructed client visible to other
        // threads once it is published.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a blocking GET on the calling thread; the caller owns the returned Response and must
     * close it. An invalid URL string makes the builder throw.
     */
    public final Response execute(String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method("GET", null);
        requestBuilder.url(url);
        return this.client.newCall(requestBuilder.build()).execute();
    }
}
