/*
 * Holds the settings for downloading one URL, which FileDownloader reads: URL, target path, resume
 * mode, retries, CDN flag and debug delay.
 */
package app.download2;

public final class DownloadRequestInfo {

    public String url, path, tag;

    /**
     * 断点续传模式
     * 0–默认：目标文件已存在(大于0字节)则跳过，否则从临时文件断点续传。
     * 1–目标文件已存在(大于0字节)则跳过，否则从头下载。
     * 2–强制重新下载，不检查已存在的文件。
     */
    public int resumeMode, priority, retries;

    public boolean useCdn;

    /**
     * 调试模式下每次读取8KB后的延时(毫秒)
     */
    public long sleepMillis;

}
