/* Stand-in for AndroidVideoCache's FileNameGenerator (library not served by the registries): the members this app calls, written from its callers. */
package com.danikula.videocache.file;

/** Name of the cache file of a URL. */
public interface FileNameGenerator {
    String generate(String url);
}
