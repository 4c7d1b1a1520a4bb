/* Stand-in for AgentWeb's DownloadListenerAdapter (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb.download;

/** Download events; the defaults let AgentWeb do the download and its follow-up itself. */
public class DownloadListenerAdapter {

    /** true: the app takes the download over. */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** path is null when the download failed; true: the app handles the result itself. */
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }
}
