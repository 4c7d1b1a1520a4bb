/* Stand-in for AgentWeb's DownloadingService (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb.download;

/** A running download. */
public interface DownloadingService {
    boolean isShutdown();

    void shutdownNow();
}
