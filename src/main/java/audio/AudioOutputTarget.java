/*
 * Contract for an audio export destination: open it once as a stream or as a path, write, then
 * call close with the outcome.
 */
package audio;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface AudioOutputTarget {
    /**
     * 打开输出，返回可写入的 OutputStream。
     */
    OutputStream openStream(Context context) throws FileNotFoundException;

    /**
     * The caller writes to the returned path itself, so no stream is handed out.
     */
    String openPath(Context context) throws FileNotFoundException;

    /**
     * @param success true=成功 false=失败或取消 → 决定是否提交或删除
     */
    void close(Context context, boolean success);
}
