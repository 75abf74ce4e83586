/*
 * Downloads one URL with OkHttp into path plus ".tmp" and renames that file onto path only after
 * the whole body has been read. It resumes from the temp file's length in mode 0, skips existing
 * non-empty targets unless the mode is 2, and retries only after socket timeouts. It returns 0 on
 * success, 1 on failure, and 3 whenever cancelSignal.b() is true at a check point. The callback
 * first receives the starting offset and total, then the size of each chunk written.
 */
package app.download2;

import android.os.SystemClock;

import com.android.billingclient.api.v_2;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;
import app.net.HttpClient;
import app.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FileDownloader implements Downloader {
    @Override
    public final int download(DownloadRequestInfo info, v_2 cancelSignal, ProgressCallback callback) {
        String url = info.url;
        String path = info.path;
        int resumeMode = info.resumeMode;
        long sleepMillis = info.sleepMillis;
        int retries = info.retries;

        File targetFile = new File(path);
        File tempFile = new File(path + ".tmp");
        int result;
        boolean retry;
        boolean requestSuccess = false;
        // Loops only while a timeout left retries: with retries 1, a first timeout sets retry and
        // drops retries to 0, and a second timeout ends the loop with result 1, so there are at
        // most two attempts.
        do {
            if (cancelSignal.b()) {
                return 3;
            }
            result = 1;
            retry = false;

            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            Response response = null;

            try {
                // A non-empty target counts as already downloaded, and its length is reported as
                // both current and total.
                if (resumeMode != 2 && targetFile.exists() && targetFile.length() > 0) {
                    long length = targetFile.length();
                    callback.onProgress(url, length, length);
                    return 0;
                }

                // Debug builds show a toast saying which server kind the URL points at, judged by
                // its host substrings.
                if (info.useCdn && Logger.debugEnabled) {
                    if (!(url.contains("cdnalpha") || url.contains("cdnbeta"))) {
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, "当前使用的是OSS服务器, 请切换到cdn服务器");
                    } else {
                        ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0, "当前使用的是cdn服务器");
                    }
                }

                long offset;
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.method("GET", null);
                // Spaces are the only characters escaped in the URL.
                requestBuilder.url(url.replace(" ", "%20"));
                // Mode 0 requests only the bytes after what the temp file holds; a 4096-byte temp
                // file gives "bytes=4096-", and a missing one gives "bytes=0-".
                if (resumeMode != 0) {
                    offset = 0;
                } else {
                    offset = tempFile.length();
                    requestBuilder.addHeader("range", "bytes=" + offset + "-");
                }
                OkHttpClient client = HttpClient.getInstance().client;
                Request request = requestBuilder.build();
                response = client.newCall(request).execute();

                if (cancelSignal.b()) {
                    return 3;
                }
                if (!response.isSuccessful()) {
                    return 1;
                }
                // A server that ignores the range sends the whole content, so writing starts at 0.
                if (response.code() != 206) {
                    offset = 0;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return 1;
                }
                MediaType contentType = responseBody.contentType();
                // An HTML body, such as an error page, is treated as a failure rather than saved.
                if (contentType != null && "html".equals(contentType.subtype())) {
                    return 1;
                }

                FileUtils.createFile(tempFile.getAbsolutePath(), resumeMode != 0);
                inputStream = responseBody.byteStream();
                // Total is the remaining length plus the offset: 10000 bytes sent after a 4096
                // offset gives 14096; an unknown length, reported by OkHttp as -1, gives offset -
                // 1.
                long totalBytes = responseBody.contentLength() + offset;
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                randomAccessFile.seek(offset);
                // The first report carries the absolute offset, and later reports carry chunk
                // sizes, so receivers must add up increments.
                callback.onProgress(url, offset, totalBytes);

                byte[] buffer = new byte[8192];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    // Checked after writing and before reporting; breaking here leads to return 3
                    // with the temp file kept for a later resume.
                    if (cancelSignal.b()) {
                        break;
                    }
                    callback.onProgress(url, length, totalBytes);
                    if (Logger.debugEnabled && sleepMillis > 0) {
                        SystemClock.sleep(sleepMillis);
                    }
                }

                if (cancelSignal.b()) {
                    return 3;
                }
                // Reached only after the stream ended without cancellation.
                requestSuccess = true;
            } catch (SocketTimeoutException ex) {
                // 超时按剩余次数重试
                retry = retries > 0;
                retries--;
            } catch (Exception e) {
                // 其他异常不再重试
            } finally {
                // Closing runs on every exit, including the early returns inside the try block.
                AppUtils.closeQuietly(inputStream);
                AppUtils.closeQuietly(randomAccessFile);
                AppUtils.closeQuietly(response);
            }
        } while (retry);

        // The temp file becomes the target only after a full read, and a failed rename gives 1; if
        // the last attempt threw an exception, result is still 1.
        if (requestSuccess) {
            FileUtils.createFile(targetFile.getAbsolutePath(), true);
            if (!tempFile.renameTo(targetFile)) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
