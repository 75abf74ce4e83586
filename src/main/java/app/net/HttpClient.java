package app.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import ma.r_2;
import ma.t_2;
import ma.v_2;
import ma.w;
import ma.y_2;

import na.e_2;

/**
 * One client per process. Its extra interceptors come from application manifest meta-data, read
 * once in the constructor.
 */
public final class HttpClient {
    public static volatile HttpClient instance;
    public final t_2 client;
    public final RegionChecker regionChecker;

    public HttpClient() {
        r_2 internalInterceptor = null;
        r_2 networkInterceptor;
        boolean enabled = false;
        String str = null;
        this.regionChecker = new RegionChecker();
        try {
            Context context = ActivityTracker.getInstance().application;
            PackageManager pkgMgr = context.getPackageManager();
            // Any failure while reading meta-data leaves the interceptors null, and the client is
            // still built.
            Bundle bundle = pkgMgr.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (bundle == null) {
                internalInterceptor = null;
                networkInterceptor = null;
            } else {
                // Domain switching stays off unless the manifest sets this flag to true.
                enabled = bundle.getBoolean("prisario_okhttp_auto_switch_server", false);
                String internalClsName = bundle.getString("prisario_okhttp_interceptor", null);
                str = bundle.getString("prisario_okhttp_network_interceptor", null);
                boolean debug = Logger.DEBUG;
                Object obj = null;
                // Each name must be a class with a public no-argument constructor. A missing class
                // or a failing constructor leaves that interceptor null.
                if (internalClsName != null) {
                    try {
                        obj = Class.forName(internalClsName).newInstance();
                    } catch (Exception e) {
                        boolean debugOnError = Logger.DEBUG;
                    }
                }
                // If the class is not an r_2, this cast throws and the outer catch leaves both
                // interceptors null.
                internalInterceptor = (r_2) obj;
                obj = null;
                if (str != null) {
                    try {
                        obj = Class.forName(str).newInstance();
                    } catch (Exception e2) {
                        boolean debugOnError = Logger.DEBUG;
                    }
                }
                r_2 networkInterceptor2 = (r_2) obj;
                networkInterceptor = networkInterceptor2;
            }
        } catch (Exception e3) {
            boolean debug = Logger.DEBUG;
            networkInterceptor = null;
        }
        t_2.b_2 builder = new t_2.b_2();
        // Timeouts are set to 10, 30 and 30 seconds.
        builder.s = e_2.b(10L, TimeUnit.SECONDS);
        builder.t = e_2.b(30L, TimeUnit.SECONDS);
        builder.u = e_2.b(30L, TimeUnit.SECONDS);
        // PassThroughInterceptor goes directly into builder.e. The rest are added in this order:
        // domain switch, then the manifest interceptor, then the network interceptor.
        builder.e.add(new PassThroughInterceptor());
        if (enabled) {
            r_2 interceptor = new DomainSwitchInterceptor(this.regionChecker);
            builder.a(interceptor);
        }
        if (internalInterceptor != null) {
            builder.a(internalInterceptor);
        }
        if (networkInterceptor != null) {
            builder.a(networkInterceptor);
        }
        this.client = new t_2(builder);
    }

    public static HttpClient getInstance() {
        // Double-checked locking. The volatile field makes other threads see a fully built
        // instance.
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
     * Sends a GET for url through client, and I/O failures surface as IOException.
     */
    public final y_2 fetch(String url) throws IOException {
        w.a_2 requestBuilder = new w.a_2();
        requestBuilder.b("GET", null);
        requestBuilder.d(url);
        return v_2.c(
                this.client,
                requestBuilder.a(),
                false
        ).a();
    }
}
