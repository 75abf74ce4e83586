/*
 * Base of the GET requests. Subclasses give the URL and a response reader; the other hooks default
 * to doing nothing, returning a null result on error and making no retry.
 */
package requests;

import java.net.HttpURLConnection;

/**
 * One GET request run by AppUtils.loadDataFromUrl: where to fetch, how to read the answer, and
 * whether to try again. The hooks run on the calling thread, once per attempt.
 */
public abstract class RequestTask {

    public abstract String getUrl();

    /**
     * Reads the answer; its result is the attempt's result.
     */
    public abstract Object readResponse(HttpURLConnection connection) throws Exception;

    public void onStart() {
    }

    /**
     * Sets headers or other options before the connection is made.
     */
    public void setupConnection(HttpURLConnection connection) {
    }

    /**
     * Result of a failed attempt.
     */
    public Object onError(Exception e) {
        // By default a failed attempt yields null, the same value GiftRequest gives for a non-200
        // status.
        return null;
    }

    public void onFinish() {
    }

    /**
     * Asked after each attempt; true runs the request again.
     */
    public boolean shouldRetry() {
        // Returning false by default means a single attempt.
        return false;
    }
}
