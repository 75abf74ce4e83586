/*
 * Writes a value of type T to a file using the given options, reporting success.
 */
package app.encode;

import java.io.File;

public interface FileEncoder<T> {
	boolean encode(T data, File file, Options options);
}
