/* Stand-in backend (the app's servers can't be had): one call, with its params from query, form and JSON body. */
package com.gartatec.hngh.backend;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the stand-in backend: the path with doubled slashes collapsed, and the params of the query
 * string, a form body (urlencoded or multipart, files kept apart) and a JSON body, all in one map.
 */
public final class Request {
    /** A file part of a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Headers headers;
    /** The parsed JSON body (a Map or List), or null. */
    public Object json;

    Request(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        form(rawQuery);
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(body, type);
        } else if (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            json = Json.parse(text);
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    params.put(String.valueOf(e.getKey()), Json.str(e.getValue()));
                }
            }
        } else {
            form(text);
        }
    }

    /** The param's value, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The first of the names that is present, or "". */
    public String p(String... names) {
        for (String n : names) {
            if (!p(n).isEmpty()) return p(n);
        }
        return "";
    }

    public int num(String name, int def) {
        return (int) Json.num(params.get(name), def);
    }

    /** The session token: header "token", else param "token". */
    public String token() {
        String t = headers.getFirst("token");
        return t != null && !t.isEmpty() ? t : p("token");
    }

    /** A JSON body list under key, whose entries may also arrive as JSON text. */
    @SuppressWarnings("unchecked")
    public List<Object> jsonList(String key) {
        Object v = json instanceof Map ? ((Map<String, Object>) json).get(key) : null;
        if (v == null && params.containsKey(key)) v = params.get(key);
        if (v instanceof String && ((String) v).trim().startsWith("[")) v = Json.parse((String) v);
        if (!(v instanceof List)) return null;
        List<Object> list = (List<Object>) v;
        for (int k = 0; k < list.size(); k++) {
            Object o = list.get(k);
            if (o instanceof String && ((String) o).trim().startsWith("{")) list.set(k, o = Json.parse((String) o));
            // An org.json object that xUtils wrote field by field (it does so when org.json is not a boot class,
            // as under Robolectric) arrives as {nameValuePairs:{...}}: its pairs are the entry.
            if (o instanceof Map && ((Map<?, ?>) o).get("nameValuePairs") instanceof Map) list.set(k, ((Map<?, ?>) o).get("nameValuePairs"));
        }
        return list;
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new Upload(fileName, data));
                else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String piece : head.split(";|\r\n")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) continue outer;
            }
            return k;
        }
        return -1;
    }
}
