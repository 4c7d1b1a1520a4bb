/* Stand-in for AgentWeb's DefaultDownloadImpl (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web view's download listener: downloads the file into the app's download folder on a
 * thread, reports progress and the result on the main thread, and opens the file if asked.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final DownloadListenerAdapter listener;
    private final DownloadListenerAdapter downloadingListener;
    private final PermissionInterceptor permissionInterceptor;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter downloadingListener, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.listener = listener == null ? new DownloadListenerAdapter() : listener;
        this.downloadingListener = downloadingListener == null ? new DownloadListenerAdapter() : downloadingListener;
        this.permissionInterceptor = permissionInterceptor;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                             DownloadListenerAdapter downloadingListener, PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity, listener, downloadingListener, permissionInterceptor);
    }

    /**
     * This stub only consults the interceptor and never requests the storage permission itself. It
     * also shows no download notification: Extra.icon is never read here. AgentWeb, by contrast,
     * requests missing permissions before downloading and reports progress in a notification.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (permissionInterceptor != null && permissionInterceptor.intercept(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        new Task(url, new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype)), extra).start();
    }

    private class Task extends Thread implements DownloadingService {
        private final String url;
        private final File file;
        private final AgentWebDownloader.Extra extra;
        private volatile boolean shutdown;

        Task(String url, File file, AgentWebDownloader.Extra extra) {
            this.url = url;
            this.file = file;
            this.extra = extra;
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public void shutdownNow() {
            shutdown = true;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    downloadingListener.onBindService(url, Task.this);
                }
            });
            Throwable error = null;
            File part = new File(file.getPath() + ".download");
            long start = System.currentTimeMillis();
            try {
                long done = extra.breakPointDownload && part.exists() ? part.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(extra.connectTimeOut);
                connection.setReadTimeout(extra.connectTimeOut);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    done = 0;
                }
                final long total = connection.getContentLength() < 0 ? -1 : done + connection.getContentLength();
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(part, done > 0);
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                try {
                    while ((n = in.read(buffer)) != -1) {
                        if (shutdown || System.currentTimeMillis() - start > extra.downloadTimeOut) {
                            throw new IOException(shutdown ? "cancelled" : "timed out");
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= extra.blockMaxTime) {
                            lastReport = now;
                            final long loaded = done;
                            final long used = now - start;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadingListener.onProgress(url, loaded, total, used);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            } catch (Throwable t) {
                error = t;
            }
            shutdown = true;
            final Throwable failure = error;
            post(new Runnable() {
                @Override
                public void run() {
                    downloadingListener.onUnbindService(url, Task.this);
                    String path = failure == null ? file.getAbsolutePath() : null;
                    if (!listener.onResult(path, url, failure) && failure == null && extra.autoOpen) {
                        open(file);
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private void open(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
