/* Stand-in for AgentWeb's AgentWebConfig (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public class AgentWebConfig {

    /** Deletes the web view's cache folders in the app's cache directory. */
    public static void clearDiskCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().toLowerCase().contains("webview")) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
