/*
 * Moves the client's connection state as the service binds and unbinds, and tells the set-up
 * listener each time.
 */
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The connection to the store's billing service; it reports the set-up to the listener. */
public final class r_2 implements ServiceConnection {
    public final d_2 client;
    public final e_2 listener;

    public r_2(d_2 client, e_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The state is set and logged before the listener runs, so its callback already sees state
        // 2.
        client.a = 2;
        client.f.b("connected");
        listener.d(s_2.j);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing h as well makes b() report disconnected until a new connection is held.
        client.a = 0;
        client.h = null;
        listener.d(s_2.k);
    }
}
