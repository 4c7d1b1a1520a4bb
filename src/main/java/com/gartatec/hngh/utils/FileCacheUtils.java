/*
 * Deletes the contents of the external cache directory and measures a file or directory tree,
 * formatting the byte total in 1024-based units.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存清理与大小统计
 */
public class FileCacheUtils {

    /**
     * 清除外部缓存目录（/sdcard/Android/data/包名/cache）下的内容
     */
    public static void cleanExternalCache(Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getExternalCacheDir();
        if (dir != null) {
            // The cache directory itself stays; only what is inside it is removed.
            deleteFilesByDirectory(dir);
        }
    }

    /**
     * 目录（或文件）的大小，格式化为 B / KB / MB / GB
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes, which formats as "0B".
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            // A folder's children are removed first because File.delete only removes empty
            // directories.
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 bytes the count is printed whole. Larger sizes get two decimals rounded
            // half up, e.g. 1536 bytes gives 1.50KB.
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
