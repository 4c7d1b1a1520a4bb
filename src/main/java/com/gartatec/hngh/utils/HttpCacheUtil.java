/*
 * Stores response text as UTF-8 files in the app's internal files directory, one file per name,
 * through a shared instance that is created on first use. Reads and writes are synchronized on
 * that instance, so callers that use getHttpCacheUtil never have a read overlap a write.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口数据的文件缓存，存放在应用的 files 目录下
 */
public class HttpCacheUtil {

    private static final String TAG = "HttpCacheUtil";
    private static HttpCacheUtil httpCacheUtil;

    public static synchronized HttpCacheUtil getHttpCacheUtil() {
        if (httpCacheUtil == null) {
            httpCacheUtil = new HttpCacheUtil();
        }
        return httpCacheUtil;
    }

    /**
     * 没有缓存时返回 ""
     */
    public synchronized String readCacheData(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            // A missing file and a read error both give "", so callers treat both as having no
            // cache.
            return "";
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // The bytes are decoded only once, after all chunks are read, so a UTF-8 character
            // split across two chunks stays intact.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            MyLog.i(TAG, "readCacheData: " + e.getMessage());
            return "";
        }
    }

    public synchronized void saveCacheData(Context context, String fileName, String data) {
        File file = new File(context.getFilesDir(), fileName);
        // FileOutputStream truncates the file, so each save replaces the previous content instead
        // of appending to it.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            MyLog.i(TAG, "saveCacheData: " + e.getMessage());
        }
    }
}
