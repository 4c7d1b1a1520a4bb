/* Stand-in backend (the app's servers can't be had): its in-memory data, seeded from backend-seed.json. */
package com.gartatec.hngh.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in backend's data, in memory: the seed file's tables (lists of objects) and settings, plus the
 * sessions and the SMS codes sent. "{base}" in the seed becomes the backend's URL, so image and page links
 * point at it.
 */
public final class Store {
    static final String SEED = "backend-seed.json";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    public final String base;
    private final Map<String, Object> data;
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Map<String, Object>> smsOutbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    Store(String base) throws IOException {
        this.base = base;
        this.data = (Map<String, Object>) Json.parse(readSeed().replace("{base}", base));
    }

    private static String readSeed() throws IOException {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path file = Paths.get("stubs/backend/resources", SEED);
        if (!Files.exists(file)) throw new IOException(SEED + " is neither on the class path nor in " + file.toAbsolutePath());
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** A table of the seed (created empty when the seed has none). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String name) {
        return (Map<String, Object>) data.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public Object get(String name) {
        return data.get(name);
    }

    public void set(String name, Object value) {
        data.put(name, value);
    }

    /** The first row whose field equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        String v = Json.str(value);
        for (Map<String, Object> row : table(table)) {
            if (Json.str(row.get(field)).equals(v)) return row;
        }
        return null;
    }

    /** One more than the highest numeric "id" of the table. */
    public long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : table(table)) max = Math.max(max, Json.num(row.get("id"), 0));
        return max + 1;
    }

    /** Starts a session for the user and returns its token. */
    public String startSession(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, Json.str(user.get("uid")));
        return token;
    }

    /** The user of the request's token, or null when there is none or it has ended. */
    public Map<String, Object> user(Request req) {
        String uid = sessions.get(req.token());
        return uid == null ? null : find("users", "uid", uid);
    }

    /** Starts a session for the user with this mobile and returns the user object a login replies with. */
    public Map<String, Object> signIn(String mobile) {
        Map<String, Object> user = find("users", "mobile", mobile);
        return AccountArea.userJson(user, startSession(user));
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of the user (the next call with one of its tokens gets 401). */
    public synchronized void expireSessions(String uid) {
        sessions.values().removeIf(uid::equals);
    }

    /** Sends (records) a new 6-digit SMS code for the mobile and purpose type. */
    public String sendCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsOutbox.add(Json.obj("mobile", mobile, "type", type, "code", code, "time", System.currentTimeMillis()));
        System.out.println("[stand-in backend] SMS to " + mobile + " (type " + type + "): " + code);
        return code;
    }

    /** True when code is the latest unexpired one sent to mobile for type; a matched code is used up. */
    public boolean useCode(String mobile, String type, String code) {
        for (int k = smsOutbox.size() - 1; k >= 0; k--) {
            Map<String, Object> m = smsOutbox.get(k);
            if (!m.get("mobile").equals(mobile) || !m.get("type").equals(type)) continue;
            boolean ok = m.get("code").equals(code)
                    && System.currentTimeMillis() - (Long) m.get("time") < CODE_LIFETIME_MS;
            if (ok) smsOutbox.remove(k);
            return ok;
        }
        return false;
    }

    /** The last SMS code sent to the mobile, or null: what the user would read on the phone. */
    public synchronized String lastSmsCode(String mobile) {
        for (int k = smsOutbox.size() - 1; k >= 0; k--) {
            if (smsOutbox.get(k).get("mobile").equals(mobile)) return (String) smsOutbox.get(k).get("code");
        }
        return null;
    }

    /** One page of rows, by pageIndex/pageSize, page/page_size or page/limit (1-based). */
    public static <T> List<T> page(List<T> all, Request req, int defaultSize) {
        int index = Math.max(1, req.num(req.params.containsKey("pageIndex") ? "pageIndex" : "page", 1));
        String sizeName = req.params.containsKey("pageSize") ? "pageSize" : req.params.containsKey("page_size") ? "page_size" : "limit";
        int size = Math.max(1, req.num(sizeName, defaultSize));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A copy of the row with only the named fields; missing ones take the default that follows the name. */
    public static Map<String, Object> pick(Map<String, Object> row, Object... namesAndDefaults) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k + 1 < namesAndDefaults.length; k += 2) {
            String name = (String) namesAndDefaults[k];
            Object v = row.get(name);
            out.put(name, v != null ? v : namesAndDefaults[k + 1]);
        }
        return out;
    }

    static void removeWhere(List<Map<String, Object>> rows, String field, Object value) {
        for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext(); ) {
            if (Json.str(it.next().get(field)).equals(Json.str(value))) it.remove();
        }
    }
}
