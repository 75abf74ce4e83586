/*
 * Holds a URL, two timeouts and a parser, and turns an already-opened connection's response into a
 * parsed result. loadResponse parses only HTTP 200 bodies and passes the Content-Encoding header
 * to the parser. Any other status, or an IOException while reading, yields null.
 */
package http;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpResponseReader<T> {
    public final String url;
    public final int connectTimeout;
    public final int readTimeout;
    public final ResponseParser<T> parser;

    public HttpResponseReader(String url, int connectTimeout, int readTimeout, ResponseParser<T> parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    public Object loadResponse(HttpURLConnection connection) throws IOException {
        Object result = null;
        // getResponseCode is outside the try, so an IOException it throws reaches the caller
        // instead of becoming null.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is = null;
            try {
                is = connection.getInputStream();
                String encoding = connection.getContentEncoding();
                result = parser.parse(is, encoding);
            } catch (IOException e) {
            } finally {
                // The stream is closed whether parsing succeeded or not.
                AppUtils.closeQuietly(is);
            }
        }
        return result;
    }
}
