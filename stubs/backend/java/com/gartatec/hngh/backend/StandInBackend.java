/*
 * Stand-in for the app's servers (which can't be had): an HTTP server on the loopback address that answers the
 * paths the app calls with the reply shapes its code parses, computed from its own in-memory store (seeded from
 * backend-seed.json and changed by the calls). Used by the tests and the start command; the app's Urls point
 * every host at it when the system property "hngh.backend" holds its URL.
 */
package com.gartatec.hngh.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

public final class StandInBackend {
    /** The system property that start() sets to the backend's URL, e.g. "http://127.0.0.1:40123". */
    public static final String PROPERTY = "hngh.backend";

    private static StandInBackend running;

    private final HttpServer server;
    private final Router router = new Router();
    private final String url;
    private volatile Store store;
    private volatile boolean verbose;

    private StandInBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        store = new Store(url);
        // Each area of the app adds its routes here, one class per area.
        CoreArea.register(router);
        AccountArea.register(router);
        MemberMerchantArea.register(router);
        JoinHardshipArea.register(router);
        LegalArea.register(router);
        BookArea.register(router);
        NewsArea.register(router);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the backend once per JVM (later calls return the same one) and sets PROPERTY to its URL. */
    public static synchronized StandInBackend start() {
        if (running == null) {
            try {
                running = new StandInBackend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(PROPERTY, running.url);
        }
        return running;
    }

    public String url() {
        return url;
    }

    /** The data the backend works on (SMS codes sent, sessions, tables). */
    public Store store() {
        return store;
    }

    /** Throws away every change and starts again from the seed file. */
    public void reset() {
        try {
            store = new Store(url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        synchronized (StandInBackend.class) {
            server.stop(0);
            if (running == this) {
                running = null;
                System.clearProperty(PROPERTY);
            }
        }
    }

    public static void main(String[] args) {
        StandInBackend backend = start();
        backend.verbose = true;
        System.out.println("Stand-in backend: " + backend.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String key = "";
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/{2,}", "/"),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
            key = routeKey(req);
            reply = dispatch(key, req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error("服务器内部错误: " + e);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + key + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The path as routes name it: the test shop's path taken as the shop's, the PHP server's "s" param added. */
    private static String routeKey(Request req) {
        String path = req.path;
        if (path.startsWith("/hnsc/public/index.php")) path = "/b2b2c" + path.substring("/hnsc".length());
        if (path.equals("/hainan/index.php")) path += "?s=" + req.p("s");
        return path;
    }

    private Reply dispatch(String key, Request req) throws Exception {
        if (key.startsWith("/img/")) return Reply.png(Png.placeholder(key));
        Store db = store;
        if (key.equals("/stand-in/sms")) {
            synchronized (db) {
                return Reply.ok(Json.obj("mobile", req.p("mobile"), "code", db.lastSmsCode(req.p("mobile"))));
            }
        }
        Router.Route route = router.find(key);
        if (route != null) {
            synchronized (db) {
                return route.handle(req, db);
            }
        }
        if (isApi(key)) return Reply.notFound(key);
        synchronized (db) {
            return webPage(key, req, db);
        }
    }

    private static boolean isApi(String key) {
        return key.startsWith("/hn-api/") || key.startsWith("/gbs/") || key.startsWith("/ApiV3/")
                || key.startsWith("/b2b2c/public/index.php/api/") || (key.startsWith("/hainan/") && key.contains("/Api/"));
    }

    /** Any other path is a web page of the portal, the shop or the PHP server: a small page naming it. */
    private static Reply webPage(String key, Request req, Store db) {
        String path = key.contains("?") ? key.substring(0, key.indexOf('?')) : key;
        Object name = db.map("pages").containsKey(key) ? db.map("pages").get(key) : db.map("pages").get(path);
        StringBuilder body = new StringBuilder("<p>页面：").append(Reply.esc(path)).append("</p>");
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            body.append("<p>").append(Reply.esc(e.getKey())).append(" = ").append(Reply.esc(e.getValue())).append("</p>");
        }
        Map<String, Object> user = db.user(req);
        body.append("<p>用户：").append(user == null ? "未登录" : Reply.esc(Json.str(user.get("nickName")))).append("</p>");
        return Reply.html(name != null ? Json.str(name) : path, body.toString());
    }
}
