/*
 * File helpers for app-private storage, a book's chapter files, size formatting, and copying a
 * downloaded file into the public Downloads folder. getChapterPath builds on
 * getSDCardPrivateParentPath through the application instance, and both create missing directories
 * as a side effect. The copy uses MediaStore on Android Q and later, and before that copies the
 * file straight into the public directory. Errors on either path are only logged, so callers get
 * no result.
 */
package com.gartatec.hngh.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.gartatec.hngh.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;

/**
 * 文件工具：书籍目录、章节路径、文件复制、保存到系统下载目录
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 应用私有的外部存储目录（没有外部存储时用内部 files 目录）
     */
    public static String getSDCardPrivateParentPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal files directory.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 本地书籍第 chapter 章的文件路径：<私有目录>/book/<bookId>/<chapter>.txt，目录不存在时创建
     */
    public static String getChapterPath(String bookId, int chapter) {
        // For example, bookId 42 and chapter 3 give <private dir>/book/42/3.txt.
        File dir = new File(getSDCardPrivateParentPath(App.getInstance()), "book" + File.separator + bookId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, chapter + ".txt").getAbsolutePath();
    }

    public static String formatFileSizeToString(long fileSize) {
        if (fileSize < 1024) {
            // The thresholds are strict, so exactly 1024 bytes already prints as 1.00KB and
            // 1048576 bytes as 1.00MB.
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return new BigDecimal(fileSize / 1024.0).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            return new BigDecimal(fileSize / 1024.0 / 1024).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(fileSize / 1024.0 / 1024 / 1024).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }

    /**
     * 用文件通道复制文件，失败只记日志
     */
    public static void fileChannelCopy(File source, File target) {
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            FileChannel inChannel = in.getChannel();
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        } catch (IOException e) {
            MyLog.i(TAG, "fileChannelCopy: " + e.getMessage());
        }
    }

    /**
     * 把下载好的文件复制到系统的下载目录，失败只记日志
     */
    public static void copyFileToDownload(Context context, String filePath, String fileName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                // On Q and later the file is inserted as a MediaStore download under the Downloads
                // relative path. When insert returns null, nothing is copied.
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return;
                }
                try (InputStream in = new FileInputStream(filePath);
                     OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            } else {
                // Before Q the public Downloads folder is written directly and created if missing;
                // FileOutputStream overwrites any existing file with the same name.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fileChannelCopy(new File(filePath), new File(dir, fileName));
            }
        } catch (Exception e) {
            MyLog.i(TAG, "copyFileToDownload: " + e.getMessage());
        }
    }
}
