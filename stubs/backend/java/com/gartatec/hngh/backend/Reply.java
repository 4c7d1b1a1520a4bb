/* Stand-in backend (the app's servers can't be had): an answer in the app's {code, message, data} envelope. */
package com.gartatec.hngh.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * An answer of the stand-in backend. API answers go out with HTTP 200 and the app's envelope
 * {code, message, data}: the app reads success, failure and log-out from "code", not from the HTTP status.
 */
public final class Reply {
    public static final int OK = 200;
    public static final int FAIL = 500;
    public static final int EXPIRED = 401;

    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply ok(Object data) {
        return code(OK, "操作成功", data);
    }

    public static Reply ok(String message, Object data) {
        return code(OK, message, data);
    }

    public static Reply fail(String message) {
        return code(FAIL, message, null);
    }

    /** No session, or one that has expired or ended: the app logs the user out. */
    public static Reply expired() {
        return code(EXPIRED, "您的登录信息已过期，请重新登录", null);
    }

    public static Reply code(int code, String message, Object data) {
        return json(Json.obj("code", code, "message", message, "data", data));
    }

    /** A body of another shape (e.g. the book API's top-level "list" or "return_code"). */
    public static Reply json(Map<String, Object> whole) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(whole).getBytes(StandardCharsets.UTF_8));
    }

    /** No such API path: HTTP 404, so the app takes its request-error path. */
    public static Reply notFound(String path) {
        return new Reply(404, "application/json; charset=utf-8",
                Json.write(Json.obj("code", 404, "message", "接口不存在: " + path, "data", null)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply error(String message) {
        return new Reply(500, "application/json; charset=utf-8",
                Json.write(Json.obj("code", FAIL, "message", message, "data", null)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + bodyHtml + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(byte[] bytes) {
        return new Reply(200, "image/png", bytes);
    }

    /** A file of any type, e.g. a package or a book to download. */
    public static Reply file(String type, byte[] bytes) {
        return new Reply(200, type, bytes);
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
