/* Stand-in for AgentWeb's AgentWebDownloader (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb.download;

public interface AgentWebDownloader {

    /** Settings of one download, open to the app in DownloadListenerAdapter.onStart. */
    class Extra {
        boolean breakPointDownload;
        int icon;
        int connectTimeOut = 10000;
        int blockMaxTime = 600;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean autoOpen;
        boolean forceDownload;

        /** Continues a part-downloaded file instead of starting again. */
        public Extra setOpenBreakPointDownload(boolean breakPointDownload) {
            this.breakPointDownload = breakPointDownload;
            return this;
        }

        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        /** Least time between two progress reports, in ms. */
        public Extra setBlockMaxTime(int blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            this.forceDownload = forceDownload;
            return this;
        }
    }
}
