/*
 * Downloads a web attachment with xUtils and reports the saved path, or a fixed error message, to
 * a listener. The file goes into a "download" folder under the external cache directory, or under
 * the internal cache when there is no external one. A single shared instance holds one listener.
 * downloadFile reads that listener once, when the download starts, so the callbacks go to
 * whichever listener was registered at that moment.
 */
package com.gartatec.hngh.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 网页中的附件下载：下载到应用的缓存目录，完成后把文件路径交给监听
 */
public class AppDownloadUtils {

    private static final String TAG = "AppDownloadUtils";
    private static final AppDownloadUtils instance = new AppDownloadUtils();
    /**
     * Only one listener is kept; registering another replaces it for downloads started afterwards.
     */
    private OnDownLoadListener onDownLoadListener;

    private AppDownloadUtils() {
    }

    public static AppDownloadUtils getInstance() {
        return instance;
    }

    public void addDownLoadListener(OnDownLoadListener onDownLoadListener) {
        this.onDownLoadListener = onDownLoadListener;
    }

    public void downloadFile(Context context, String url, String fileName) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Only the last path segment of fileName is used, so "docs/report.pdf" is saved as
        // download/report.pdf.
        File saveFile = new File(new File(dir, "download"), new File(fileName).getName());
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(saveFile.getAbsolutePath());
        params.setAutoRename(false);
        final OnDownLoadListener listener = onDownLoadListener;
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                MyLog.i(TAG, "downloadFile: " + result.getAbsolutePath());
                if (listener != null) {
                    listener.onSuccess(result.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "downloadFile onError: " + ex.getMessage());
                if (listener != null) {
                    listener.onError("下载失败，请稍后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface OnDownLoadListener {
        void onError(String error);

        void onSuccess(String filePath);
    }
}
