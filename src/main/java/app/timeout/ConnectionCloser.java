/*
 * Runnable that disconnects one HttpURLConnection through AppUtils.disconnectQuietly;
 * TimeoutMessage accepts it as its task.
 */
package app.timeout;

import java.net.HttpURLConnection;

import app.util.AppUtils;

public final class ConnectionCloser implements Runnable {
    public final HttpURLConnection connection;

    public ConnectionCloser(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        AppUtils.disconnectQuietly(this.connection);
    }
}
