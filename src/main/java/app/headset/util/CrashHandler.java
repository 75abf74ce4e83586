/*
 * Acts as an uncaught-exception handler that writes the stack trace to a text file under
 * Documents/<package>/error/ and then kills the process. Writing happens only when enabled is true
 * and context is set; the process is killed in every case. Below API 30 the file is written
 * directly; from API 30 it goes through MediaStore as a pending entry that is made visible once
 * the text is copied in.
 */
package app.headset.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 全局异常捕获类
 * 负责捕获应用中未处理的异常并保存到文件
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile CrashHandler instance;

    /**
     * False by default, so until a caller sets it crashes are not written.
     */
    public boolean enabled;

    /**
     * Needed for the package name and ContentResolver; when null the write step is skipped.
     */
    public Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 捕获未处理的异常，保存崩溃信息后结束进程
     */
    public void uncaughtException(Thread thread, Throwable throwable) {
        // When disabled or given null, nothing is written but the process is still killed.
        if (enabled && throwable != null) {
            String crashInfo = AppUtils.getStackTraceString(throwable);
            if (context != null && crashInfo != null) {
                // 创建崩溃日志目录和文件
                File rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                // Builds the path under the public Documents directory, e.g.
                // Documents/<package>/error/.
                String logsDirPath = rootDirectory.getAbsolutePath() + "/" + context.getPackageName() + "/error/";
                long millis = System.currentTimeMillis();
                // Names have second resolution, so two crashes in the same second target the same
                // file name.
                String crashFileName = "Crash_" + TimeUtils.formatDate(millis, "yyyy_MM_dd_HH_mm_ss");
                File crashFile = new File(logsDirPath, crashFileName + ".txt");
                String crashFilePath = crashFile.getAbsolutePath();

                // Below API 30 the file is created and written with plain file calls; from API 30
                // it is inserted through MediaStore.
                if (Build.VERSION.SDK_INT < 30) {
                    FileUtils.createFile(crashFilePath, true);

                    AppUtils.writeStringToFile(crashInfo, crashFile, false);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Files.FileColumns.TITLE, crashFileName);
                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, crashFile.getName());

                    String crashRelativePath = FileUtils.stripRootPrefix(crashFilePath);
                    // When stripRootPrefix returns the path unchanged, nothing is inserted and the
                    // crash is not written.
                    if (!AppUtils.equalsNullable(crashFilePath, crashRelativePath)) {// 文件所属公共目录下
                        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, crashRelativePath); // 支持子目录
                        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");
                        int fileSize = crashInfo.length();
                        values.put(MediaStore.Files.FileColumns.SIZE, fileSize);

                        values.put(MediaStore.Files.FileColumns.DATE_ADDED, millis);// timestamp
                        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, millis);// timestamp
                        // Expiry is 24 × 60 × 60 × 1000 = 86,400,000 ms after the crash time, so
                        // an entry left pending can be removed by the system.
                        values.put(MediaStore.Files.FileColumns.DATE_EXPIRES, millis + 24 * 60 * 60 * 1000);// 24 小时后过期
                        // Pending keeps other apps from seeing the entry while it is being
                        // written.
                        values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);// 待处理，禁止其他进程访问

                        ContentResolver contentResolver = context.getContentResolver();
                        Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                        if (null != uri) {
                            OutputStream outputStream = null;
                            ByteArrayInputStream inputStream = null;
                            // An IOException during the copy is ignored; both streams are still
                            // closed and the entry is still marked ready below.
                            try {
                                outputStream = contentResolver.openOutputStream(uri);
                                inputStream = new ByteArrayInputStream(crashInfo.getBytes());
                                AppUtils.copyStreamCancelable(inputStream, outputStream, null);
                            } catch (IOException e) {
                            } finally {
                                AppUtils.closeQuietly(inputStream);
                                AppUtils.closeQuietly(outputStream);
                            }

                            // 更新 is_pending 状态，使文件可被访问
                            values.clear();
                            values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);// 可用
                            values.putNull(MediaStore.Files.FileColumns.DATE_EXPIRES);// 不再自动删除
                            contentResolver.update(uri, values, null, null);
                        }
                    }
                }
            }
        }

        // 结束进程并退出应用
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
