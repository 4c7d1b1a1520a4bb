/* Stand-in backend (the app's servers can't be had): the paths the app calls, mapped to their handlers. */
package com.gartatec.hngh.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths to handlers. Each area of the app registers its routes in its own class (CoreArea, AccountArea, ...)
 * with full paths as the app builds them, e.g. "/hn-api/user/login", "/gbs/api/appHome",
 * "/hainan/index.php?s=/w1/..." (the PHP server routes on its "s" param) or "/b2b2c/public/index.php/api/...".
 */
public final class Router {
    public interface Route {
        Reply handle(Request req, Store db) throws Exception;
    }

    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    public void on(String path, Route route) {
        exact.put(path, route);
    }

    /** Paths that carry an id after the prefix, e.g. "/hn-api/appServiceHall/getHallUrl/". */
    public void onPrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    Route find(String key) {
        Route r = exact.get(key);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if (key.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }
}
