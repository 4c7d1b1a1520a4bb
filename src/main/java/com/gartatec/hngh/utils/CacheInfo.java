/*
 * Key-value cache on disk: each key maps to one file in a directory, holding UTF-8 text, a JSON
 * array as text, or a Java-serialized object. Instances are shared per absolute directory path, so
 * all callers of one directory get the same object and its synchronized read and write. After each
 * write, trim counts only files named like hash_length and deletes the oldest by modification time
 * until both limits hold again, never deleting the file just written. Missing keys, read failures
 * and unreadable data all come back as null instead of exceptions.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 键值文件缓存：每个键一个文件（文本、JSON 数组或序列化对象）。
 * 目录总大小或文件个数超出上限时，先删最早写入的。
 */
public class CacheInfo {

    private static final String TAG = "CacheInfo";
    /**
     * Size limit of 50 MB, used only by the default cache made in get(Context).
     */
    private static final int MAX_SIZE = 50 * 1024 * 1024;
    private static final Map<String, CacheInfo> instanceMap = new HashMap<>();

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;

    public static CacheInfo get(Context ctx) {
        // The default cache lives in a CacheInfo folder under the internal cache directory;
        // Integer.MAX_VALUE means no practical count limit.
        return get(new File(ctx.getCacheDir(), "CacheInfo"), MAX_SIZE, Integer.MAX_VALUE);
    }

    /**
     * Synchronized so two threads asking for the same directory cannot create two instances. The
     * limits passed by the first call for a directory stay in force, and limits from later calls
     * are ignored.
     */
    public static synchronized CacheInfo get(File cacheDir, long maxSize, int maxCount) {
        String key = cacheDir.getAbsolutePath();
        CacheInfo cache = instanceMap.get(key);
        if (cache == null) {
            cache = new CacheInfo(cacheDir, maxSize, maxCount);
            instanceMap.put(key, cache);
        }
        return cache;
    }

    private CacheInfo(File cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public void put(String key, String value) {
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            MyLog.i(TAG, "put: " + e.getMessage());
        }
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            MyLog.i(TAG, "put object: " + e.getMessage());
        }
    }

    /**
     * 没有该键时返回 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        try {
            return json == null ? null : new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            MyLog.i(TAG, "getAsObject: " + e.getMessage());
            return null;
        }
    }

    public boolean remove(String key) {
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // The file name joins the key's hashCode and its length, e.g. the key "ab" becomes 3105_2.
        return new File(cacheDir, key.hashCode() + "_" + key.length());
    }

    private synchronized void write(String key, byte[] data) throws IOException {
        // The directory is created on the first write; if that fails, the IOException is caught
        // and logged by put.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        File file = newFile(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Trimming runs after the write so the new file's size counts toward the limit.
        trim(file);
    }

    private synchronized byte[] read(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop is needed because a single
            // read may return fewer bytes than requested.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) >= 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 超出上限时删除最早写入的缓存文件（刚写入的 keep 保留；目录中的其它文件不计）
     */
    private void trim(File keep) {
        File[] files = cacheDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // The pattern matches only names made by newFile, including those with a negative
                // hash such as -12_3.
                return f.isFile() && f.getName().matches("-?\\d+_\\d+");
            }
        });
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        // Nothing is sorted or deleted while both limits hold.
        if (total <= maxSize && count <= maxCount) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Ascending modification time puts the oldest files first. For example, with
                // maxCount 2 and three files, only the oldest is deleted before the loop stops.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize && count <= maxCount) {
                break;
            }
            // The file just written is skipped even when it is the oldest, so a single value
            // larger than maxSize is kept while older files are removed.
            if (!f.equals(keep)) {
                total -= f.length();
                count--;
                f.delete();
            }
        }
    }
}
