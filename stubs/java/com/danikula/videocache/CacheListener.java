/* Stand-in for AndroidVideoCache's CacheListener (library not served by the registries): the members this app calls, written from its callers. */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
