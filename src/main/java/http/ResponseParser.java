/*
 * Turns a response body stream and its content encoding into a T.
 */
package http;

import java.io.InputStream;

public interface ResponseParser<T> {
    T parse(InputStream is, String encode);
}
