/* Stand-in for AndroidVideoCache's HttpProxyCacheServer (library not served by the registries): the members this app calls, written from its callers. */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP server between the player and the video's server: a URL already cached plays from
 * its file; otherwise the server streams it through and, for a read from the start, keeps the
 * bytes as the cache file (oldest files go once the cache is over its size).
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final long maxCacheSize;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, Boolean> downloading = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        maxCacheSize = builder.maxCacheSize;
        cacheRoot.mkdirs();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** The file URL when cached, the proxy's URL otherwise (the URL itself if the proxy can't start). */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            // The socket opens lazily, on the first uncached request; the library's server opens
            // its socket and accept thread when it is built.
            return "http://127.0.0.1:" + startServer() + "/" + URLEncoder.encode(url, "utf-8");
        } catch (IOException e) {
            Log.e(TAG, "proxy not started", e);
            return url;
        }
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(cacheListener);
        }
    }

    private synchronized int startServer() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = serverSocket.accept();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            }).start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, TAG);
            accept.setDaemon(true);
            accept.start();
        }
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String requestLine = reader.readLine();
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:") && line.contains("bytes=")) {
                    String from = line.substring(line.indexOf("bytes=") + 6).split("-")[0].trim();
                    offset = from.isEmpty() ? 0 : Long.parseLong(from);
                }
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "utf-8");
            OutputStream out = socket.getOutputStream();
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(out, file, offset);
            } else {
                serveRemote(out, url, file, offset);
            }
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHeaders(OutputStream out, long offset, long length, long total, String type) throws IOException {
        StringBuilder headers = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            headers.append("Content-Length: ").append(length).append("\r\n");
        }
        if (offset > 0) {
            headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        if (type != null) {
            headers.append("Content-Type: ").append(type).append("\r\n");
        }
        out.write(headers.append("\r\n").toString().getBytes("utf-8"));
    }

    private void serveFile(OutputStream out, File file, long offset) throws IOException {
        long total = file.length();
        // A cached file goes out with no Content-Type here; the library sends the MIME type it
        // stored for the URL when it has one.
        writeHeaders(out, offset, total - offset, total, null);
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private void serveRemote(OutputStream out, String url, File file, long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        long length = connection.getContentLength();
        long total = offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? offset + length : length;
        writeHeaders(out, offset, length, total, connection.getContentType());
        // Only a read from byte 0, with no other download of the URL running, writes a cache file
        // here. The library shares one download among all of a URL's clients. It also fills its
        // cache for range requests that start no further than its cached bytes plus a fifth of the
        // length.
        boolean caching = offset == 0 && downloading.put(url, true) == null;
        File part = new File(file.getPath() + ".download");
        OutputStream cache = caching ? new FileOutputStream(part) : null;
        InputStream in = connection.getInputStream();
        long done = 0;
        int lastPercent = -1;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cache != null) {
                    cache.write(buffer, 0, n);
                }
                done += n;
                int percent = length > 0 ? (int) (done * 100 / length) : 0;
                if (cache != null && percent != lastPercent) {
                    lastPercent = percent;
                    notifyListeners(part, url, percent);
                }
                out.write(buffer, 0, n);
            }
            if (cache != null) {
                cache.close();
                cache = null;
                if ((length < 0 || done == length) && part.renameTo(file)) {
                    notifyListeners(file, url, 100);
                    trimCache();
                }
            }
        } finally {
            in.close();
            connection.disconnect();
            if (caching) {
                if (cache != null) {
                    cache.close();
                }
                part.delete();
                downloading.remove(url);
            }
        }
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    /** Deletes the least recently used files until the cache fits its size. */
    private void trimCache() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        long size = 0;
        for (File f : files) {
            if (!f.getName().endsWith(".download")) {
                cached.add(f);
                size += f.length();
            }
        }
        File[] sorted = cached.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < sorted.length && size > maxCacheSize; i++) {
            size -= sorted[i].length();
            sorted[i].delete();
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private FileNameGenerator fileNameGenerator = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                try {
                    byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8"));
                    String name = String.format("%032x", new BigInteger(1, digest));
                    String ext = Uri.parse(url).getLastPathSegment();
                    return ext != null && ext.contains(".") ? name + ext.substring(ext.lastIndexOf('.')) : name;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
